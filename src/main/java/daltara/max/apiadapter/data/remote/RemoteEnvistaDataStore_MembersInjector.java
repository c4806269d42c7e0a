/*
 * Sets RemoteEnvistaDataStore's mLocalFileEnvistaDataStore field from a Provider. The field is
 * assigned directly, so it must stay visible to this package.
 */
package daltara.max.apiadapter.data.remote;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the @Inject field of RemoteEnvistaDataStore, in the form Dagger generates.
 */
public final class RemoteEnvistaDataStore_MembersInjector implements MembersInjector<RemoteEnvistaDataStore> {
    private final Provider<LocalFileEnvistaDataStore> mLocalFileEnvistaDataStoreProvider;

    public RemoteEnvistaDataStore_MembersInjector(Provider<LocalFileEnvistaDataStore> provider) {
        this.mLocalFileEnvistaDataStoreProvider = provider;
    }

    public static MembersInjector<RemoteEnvistaDataStore> create(Provider<LocalFileEnvistaDataStore> provider) {
        return new RemoteEnvistaDataStore_MembersInjector(provider);
    }

    @Override
    public void injectMembers(RemoteEnvistaDataStore instance) {
        // A value is fetched from the provider on each injection; whether it is the same instance
        // depends on the provider's scope.
        injectMLocalFileEnvistaDataStore(instance, mLocalFileEnvistaDataStoreProvider.get());
    }

    public static void injectMLocalFileEnvistaDataStore(RemoteEnvistaDataStore instance, LocalFileEnvistaDataStore value) {
        instance.mLocalFileEnvistaDataStore = value;
    }
}
