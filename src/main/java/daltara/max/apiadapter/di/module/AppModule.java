/*
 * Holds the Application passed in at construction and supplies it as a singleton, for example to
 * DataModule's file store.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}
