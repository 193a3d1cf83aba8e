package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmObject;

/**
 * Realm entity listed in BaseModule. Nothing stores or reads reports yet, so it has no fields.
 */
public class Report extends RealmObject {
}
