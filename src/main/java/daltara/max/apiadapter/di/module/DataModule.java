/*
 * Provides the singleton LocalFileEnvistaDataStore and makes sure EnvistaDataManager has a Context
 * before the store is made.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class DataModule {

    /** The file store reads its Context from EnvistaDataManager. */
    @Provides
    @Singleton
    LocalFileEnvistaDataStore providesLocalFileEnvistaDataStore(Application application) {
        // An existing Context is kept; the Application is set only when none is there yet.
        if (EnvistaDataManager.getInstance().getContext() == null) {
            EnvistaDataManager.getInstance().setContext(application);
        }
        return new LocalFileEnvistaDataStore();
    }
}
