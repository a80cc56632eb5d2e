/*
 * Image folder entry whose equality depends only on its path.
 */
package com.priratec.letukoo.bean;

import android.text.TextUtils;

import java.util.List;

public class FolderBean {
    public String name;
    public String path;
    public List<PublishResBean> images;

    @Override
    public boolean equals(Object o) {
        try {
            FolderBean other = (FolderBean) o;
            return TextUtils.equals(other.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
