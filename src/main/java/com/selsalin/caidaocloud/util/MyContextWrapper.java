/*
 * Builds a Context whose resources use the app-selected language. It copies the current
 * configuration, sets the chosen locale on it and as the JVM default, and wraps the resulting
 * configuration context.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 按应用内选择的语言(zh/en)包装Context
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // "en" and "zh" map to fixed locales, and any other code is used as a bare language.
        // Locale.setDefault is process-wide, so later default-locale formatting follows it too.
        Locale locale = "en".equals(language) ? Locale.ENGLISH : "zh".equals(language) ? Locale.SIMPLIFIED_CHINESE : new Locale(language);
        Locale.setDefault(locale);
        config.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
