/*
 * Dependency graph that builds the Application from AppModule and, from it, a
 * LocalFileEnvistaDataStore from DataModule, then injects that store into RemoteEnvistaDataStore
 * instances. The Builder requires both modules before build. initialize wires the providers once,
 * and inject sets the store field on an instance created elsewhere.
 */
package daltara.max.apiadapter.di.component;

import android.app.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore_MembersInjector;
import daltara.max.apiadapter.di.module.AppModule;
import daltara.max.apiadapter.di.module.AppModule_ProvideApplicationFactory;
import daltara.max.apiadapter.di.module.DataModule;
import daltara.max.apiadapter.di.module.DataModule_ProvidesLocalFileEnvistaDataStoreFactory;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> provideApplicationProvider;

  private Provider<LocalFileEnvistaDataStore> providesLocalFileEnvistaDataStoreProvider;

  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // DoubleCheck memoizes the provider, so each component calls the module method once and
    // returns that same object afterwards.
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // The store provider depends on the application provider, so it must be created after it.
    this.providesLocalFileEnvistaDataStoreProvider = DoubleCheck.provider(DataModule_ProvidesLocalFileEnvistaDataStoreFactory.create(builder.dataModule, provideApplicationProvider));
  }

  @Override
  public void inject(RemoteEnvistaDataStore remoteEnvistaDataStore) {
    injectRemoteEnvistaDataStore(remoteEnvistaDataStore);
  }

  private RemoteEnvistaDataStore injectRemoteEnvistaDataStore(RemoteEnvistaDataStore instance) {
    // Every injected RemoteEnvistaDataStore receives this component's single local store,
    // replacing the one its constructor created.
    RemoteEnvistaDataStore_MembersInjector.injectMLocalFileEnvistaDataStore(instance, providesLocalFileEnvistaDataStoreProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private Builder() {  
    }

    public AppComponent build() {  
      // Both modules must be set explicitly; a missing one fails here rather than at first
      // injection.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {  
      // A null module fails immediately through checkNotNull rather than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {  
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
