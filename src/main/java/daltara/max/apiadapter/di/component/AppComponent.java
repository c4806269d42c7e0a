package daltara.max.apiadapter.di.component;

import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.di.module.AppModule;
import daltara.max.apiadapter.di.module.DataModule;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Component that hands the shared regions file store to RemoteEnvistaDataStore.
 */
@Singleton
@Component(modules = {AppModule.class, DataModule.class})
public interface AppComponent {
    // This only fills @Inject fields of an existing instance. It does not create a
    // RemoteEnvistaDataStore.
    void inject(RemoteEnvistaDataStore remoteEnvistaDataStore);
}
