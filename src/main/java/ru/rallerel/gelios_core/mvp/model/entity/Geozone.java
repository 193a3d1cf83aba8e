/*
 * Models a geographic zone stored in Realm under its id, with a point list, optional min and max
 * points, radius, speed limit, colour and description. It passes between Android components as a
 * Parcel. A zone built from only an id is a stub with its other fields unset, while the
 * three-argument constructor builds a full zone with an empty point list. cleanUp deletes the
 * Point objects the zone refers to, and pointsToString turns the points into text. The parcel
 * leaves out isStub and isSelected, so both come back false.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Geozone extends RealmObject implements Parcelable, CascadeCleanUp {
    /**
     * Realm keeps at most one Geozone per id.
     */
    @PrimaryKey
    private long id;
    private String name;
    private RealmList<Point> points;
    private float radius;
    private float maxSpeed;
    private int color;
    private String descr;
    private Point minPoint;
    private Point maxPoint;
    private boolean isStub = false;
    private boolean isSelected = false;
    private long loadTimeStamp = 0;

    public Geozone() {
    }

    /**
     * Создает геозону-заглушку.
     * @param id идентификатор геозоны
     */
    public Geozone(long id) {
        this.id = id;
        isStub = true;
    }

    /**
     * Создает полную геозону
     *
     * @param id    идентификатор
     * @param name  название
     * @param color цвет
     */
    public Geozone(long id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
        // A full zone starts with an empty unmanaged list rather than null, with radius and
        // maxSpeed at 0 and an empty description.
        this.points = new RealmList<Point>();
        this.radius = 0;
        this.maxSpeed = 0;
        this.descr = "";
    }

    protected Geozone(Parcel in) {
        id = in.readLong();
        loadTimeStamp = in.readLong();
        radius = in.readFloat();
        maxSpeed = in.readFloat();
        name = in.readByte() == 1 ? in.readString() : null;
        // A 0 byte means the list was null. Otherwise an int count comes first, followed by that
        // many Points; for example, a count of 3 reads three Parcelables.
        if(in.readByte() == 0){
            points = null;
        }else{
            int qt = in.readInt();
            points = new RealmList<>();
            for(int i = 0; i < qt; i++){
                getPoints().add((Point) in.readParcelable(Point.class.getClassLoader()));
            }
        }
        // maxPoint comes before minPoint here, matching the order writeToParcel uses.
        if(in.readByte() == 1){
            maxPoint = in.readParcelable(Point.class.getClassLoader());
        }
        if(in.readByte() == 1){
            minPoint = in.readParcelable(Point.class.getClassLoader());
        }
        color = in.readInt();
        // descr has no presence byte because readString and writeString handle null themselves.
        descr = in.readString();
    }

    /**
     * Realm does not cascade deletes, so the Point objects this zone refers to are removed here.
     * Call it on a managed zone inside a write transaction, as deleteFromRealm requires, and
     * before the zone itself is deleted, since a deleted object's fields can no longer be read.
     */
    @Override
    public void cleanUp() {
        if(maxPoint != null)
            maxPoint.deleteFromRealm();
        if(minPoint != null)
            minPoint.deleteFromRealm();
        if(points != null)
            points.deleteAllFromRealm();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<Point> getPoints() {
        return points;
    }

    public void setPoints(RealmList<Point> points) {
        this.points = points;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns null in every case.
     */
    public String getIcon() {
        return null;
    }

    public String getTitle() {
        return name;
    }

    public Point getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(Point maxPoint) {
        this.maxPoint = maxPoint;
    }

    public Point getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(Point minPoint) {
        this.minPoint = minPoint;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    public static String pointsToString(Geozone zone) {
        StringBuilder sb = new StringBuilder();
        // With two or more points, each point becomes "lat,lon;". For example, two points give
        // 55.7,37.6;55.8,37.7; while a single point gives 55.7,37.6,0, with a trailing 0 and no
        // semicolon. An empty list also takes the else branch, where get(0) throws, so at least
        // one point is needed; a null list throws on size().
        if (zone.getPoints().size() > 1) {
            for (Point p : zone.getPoints()) {
                sb.append(p.getLat().toString()).append(",").append(p.getLon().toString()).append(";");
            }
        } else {
            sb.append(zone.getPoints().get(0).getLat()).append(",")
                    .append(zone.getPoints().get(0).getLon()).append(",")
                    .append("0");
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(loadTimeStamp);
        dest.writeFloat(radius);
        dest.writeFloat(maxSpeed);
        dest.writeByte((byte) (name != null ? 1 : 0));
        if (name != null) {
            dest.writeString(name);
        }
        // Points are written as a flag, then a count, then each Point in list order, which the
        // constructor relies on to rebuild the list.
        dest.writeByte((byte) (points != null ? 1 : 0));
        if(points != null){
            dest.writeInt(points.size());
            for(Point point : points){
                dest.writeParcelable(point, flags);
            }
        }
        dest.writeByte((byte) (maxPoint != null ? 1 : 0));
        if(maxPoint != null){
            dest.writeParcelable(maxPoint, flags);
        }
        dest.writeByte((byte) (minPoint != null ? 1 : 0));
        if(minPoint != null){
            dest.writeParcelable(minPoint, flags);
        }
        dest.writeInt(color);
        dest.writeString(descr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Geozone> CREATOR = new Creator<Geozone>() {
        @Override
        public Geozone createFromParcel(Parcel in) {
            return new Geozone(in);
        }

        @Override
        public Geozone[] newArray(int size) {
            return new Geozone[size];
        }
    };
}
