/*
 * Callback that receives the model object of a clicked person row.
 */
package com.selsalin.caidaocloud.ui.view.person;

public interface PersonItemClickListener<T> {
    void onPersonItemClick(T t);
}
