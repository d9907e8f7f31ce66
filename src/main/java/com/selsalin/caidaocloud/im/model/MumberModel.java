/*
 * A plain model that does not implement Serializable, for one cell of a member grid: a MumberType,
 * a display name, a drawable id and a photo String.
 */
package com.selsalin.caidaocloud.im.model;

/**
 * 群成员格子：drawableId为-1时显示photo，否则显示本地图片；EDIT类型可删除
 */
public class MumberModel {
    private MumberType type;
    private String name;
    /**
     * An int field, so it starts at 0 and not -1; the -1 value has to be set explicitly.
     */
    private int drawableId;
    private String photo;

    public enum MumberType {
        NORMAL, EDIT
    }

    public MumberType getType() {
        return type;
    }

    public void setType(MumberType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
