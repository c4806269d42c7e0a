/*
 * Reads and writes the regions list as JSON in the app's private file "regions.json", located
 * through the Context held by EnvistaDataManager. getRegions parses the file once, at call time,
 * and returns either a single tagged emission or an empty observable. The remote store calls
 * saveRegionsToFile after each network result, so the file holds the last regions fetched.
 */
package daltara.max.apiadapter.data.local;

import com.google.gson.Gson;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;

public class LocalFileEnvistaDataStore implements EnvistaDataStore {

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from local");
        Regions regions = new Regions();
        Gson gson = new Gson();

        File dataFile = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(dataFile))) {
            // A missing file, a read error or malformed JSON is only printed. regions then stays
            // the empty new Regions, or is null if Gson reads an empty file, and both cases end in
            // Observable.empty().
            regions = gson.fromJson(bufferedReader, Regions.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-empty list is emitted, so an empty or absent file leaves the repository's
        // merge relying on the remote source alone.
        if (regions != null && regions.getRegions() != null && regions.getRegions().size() != 0) {
            return Observable.just(regions).doOnNext(new Action1<Regions>() {
                @Override
                public void call(Regions r) {
                    // source is set when the value is emitted, not when it is parsed, and marks
                    // the value as coming from this store.
                    r.source = LocalFileEnvistaDataStore.this.getClass().getSimpleName();
                    LogUtil.e(r.source + " received");
                }
            });
        } else {
            return Observable.empty();
        }
    }


    /**
     * Overwrites the whole file with the JSON of t, using the platform default charset. Returns
     * false on IOException.
     */
    public boolean saveRegionsToFile(Regions t) {
        boolean result = false;
        LogUtil.e("saveRegionsToFile");
        Gson gson = new Gson();
        String regionListString = gson.toJson(t);


        File dataFile = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");
        try {
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }
            // The stream truncates any previous content and is closed even if write throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(dataFile)) {
                fileOutputStream.write(regionListString.getBytes());
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            LogUtil.e(e.toString());
        }

        return result;
    }
}
