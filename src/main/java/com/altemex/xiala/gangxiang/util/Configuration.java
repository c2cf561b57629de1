package com.altemex.xiala.gangxiang.util;

import android.content.Context;

import com.altemex.xiala.gangxiang.config.Configs;

import java.io.File;

/**
 * Start-up set-up of the course module, run once from the Application:
 * {@code Configuration.Build.init(context).perform()}.
 */
public class Configuration {

    public static class Build {
        private Context mContext;

        private Build(Context context) {
            mContext = context;
        }

        public static Build init(Context context) {
            return new Build(context);
        }

        /**
         * Gives SharedUtils its context and creates the diary download folder.
         */
        public void perform() {
            SharedUtils.init(mContext);
            new File(Configs.app_folder).mkdirs();
        }
    }
}
