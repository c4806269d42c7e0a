/*
 * Turns DataModule.providesLocalFileEnvistaDataStore into a Factory. The Application is taken from
 * applicationProvider on each get, and the module method is called with it.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of DataModule.providesLocalFileEnvistaDataStore, in the form Dagger generates.
 */
public final class DataModule_ProvidesLocalFileEnvistaDataStoreFactory implements Factory<LocalFileEnvistaDataStore> {
    private final DataModule module;
    private final Provider<Application> applicationProvider;

    public DataModule_ProvidesLocalFileEnvistaDataStoreFactory(DataModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LocalFileEnvistaDataStore get() {
        // Singleton scoping, if any, is applied by whatever wraps this factory; the factory itself
        // calls the module every time. A null result fails here with this message.
        return Preconditions.checkNotNull(module.providesLocalFileEnvistaDataStore(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LocalFileEnvistaDataStore> create(DataModule module, Provider<Application> applicationProvider) {
        return new DataModule_ProvidesLocalFileEnvistaDataStoreFactory(module, applicationProvider);
    }
}
