/*
 * Groups the twelve listed model classes into a Realm library module, so a configuration built
 * with this module manages exactly these classes. A new persisted class must be added here or
 * Realm leaves it out of the schema.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.annotations.RealmModule;

import ru.rallerel.gelios_core.mvp.model.RealmLong;

@RealmModule(
        classes = {
                Group.class,
                Report.class,
                Unit.class,
                Sensor.class,
                Geozone.class,
                GroupOfZone.class,
                Point.class,
                Message.class,
                SensorInfo.class,
                RealmLong.class,
                User.class,
                NotificationSett.class
        },
        library = true)
public class BaseModule {}
