/*
 * A dictionary entry with an id, a code, and Chinese and English names. getDictName returns one of
 * the names based on the application's current language.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.application.CDCloudApplication;

import java.io.Serializable;
import java.util.Locale;

public class DictItemModel implements Serializable {
    private int dict_id;
    private String dict_code;
    private String dict_chn_name;
    private String dict_eng_name;

    public DictItemModel() {
    }

    /**
     * This constructor leaves dict_code and dict_eng_name null, so getDictName returns null for
     * such an item under a non-Chinese language.
     */
    public DictItemModel(int dict_id, String dict_chn_name) {
        this.dict_id = dict_id;
        this.dict_chn_name = dict_chn_name;
    }

    public int getDict_id() {
        return dict_id;
    }

    public void setDict_id(int dict_id) {
        this.dict_id = dict_id;
    }

    public String getDict_chn_name() {
        return dict_chn_name;
    }

    public void setDict_chn_name(String dict_chn_name) {
        this.dict_chn_name = dict_chn_name;
    }

    public String getDict_eng_name() {
        return dict_eng_name;
    }

    public void setDict_eng_name(String dict_eng_name) {
        this.dict_eng_name = dict_eng_name;
    }

    /**
     * Only the language part is compared with Locale.CHINESE's "zh". zh_CN and zh_TW both return
     * dict_chn_name, while en_US returns dict_eng_name. If reading the configuration throws, the
     * stack trace is printed and the Chinese name is returned.
     */
    public String getDictName(){
        try {
            if(CDCloudApplication.getApplication().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                return dict_chn_name;
            }else {
                return dict_eng_name;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dict_chn_name;
        }
    }

    public String getDict_code() {
        return dict_code;
    }

    public void setDict_code(String dict_code) {
        this.dict_code = dict_code;
    }
}
