package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * A Realm entity that owns child objects. cleanUp deletes those children; call it on the stored
 * object before that object is replaced or deleted, or the children stay behind in Realm.
 */
public interface CascadeCleanUp {
    void cleanUp();
}
