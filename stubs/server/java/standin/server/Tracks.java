// Stand-in for the tracking server: the unit messages it would receive from trackers, generated
// from each unit's route and trip schedule in the seed, and what the server computes from them
// (distance, motion time, parkings and stops, fuel fillings and drains, zone entries and exits,
// driving quality).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class Tracks {
    /** A standstill of at least this long is a parking; a shorter one of at least STOP_MIN a stop. */
    static final long PARKING_MIN = 300, STOP_MIN = 60;
    /** A fuel level change of at least this many litres between two messages is a filling or a drain. */
    static final double FUEL_EVENT_MIN = 10;

    static final class Msg {
        long time, lastMove;
        double lat, lon, fuel = -1, voltage, km;
        int speed, course, sats;
        boolean ign;
    }

    /** A standstill or a fuel event: place, start and end, volume. */
    static final class Span {
        double lat, lon, volume;
        long start, end;

        Span(Msg m, long start, long end) {
            lat = m.lat;
            lon = m.lon;
            this.start = start;
            this.end = end;
        }
    }

    /** Drives one unit along its route on its schedule and keeps every message it sends. */
    static final class Sim {
        final long unitId;
        final List<Msg> msgs = new ArrayList<>();
        private final double[][] route;
        private final String[] names;
        private final int[] stopMin;
        private final List<LocalTime> trips = new ArrayList<>();
        private final List<long[]> drains = new ArrayList<>();
        private final ZoneId zone;
        private final int moveStep, parkStep;
        private final double speedKmh, tank, per100, refillBelow;
        private long t, stopUntil, refillAt, lastMove;
        private boolean moving;
        private int dir = 1, nextStop;
        private double pos, fuel, km;
        private double[] leg; // cumulative distance (m) of the route points in travel order

        Sim(JsonObject unit, ZoneId zone, long start, int moveStep, int parkStep) {
            this.unitId = unit.get("id").getAsLong();
            this.zone = zone;
            this.moveStep = moveStep;
            this.parkStep = parkStep;
            JsonArray r = unit.getAsJsonArray("route");
            route = new double[r.size()][];
            names = new String[r.size()];
            stopMin = new int[r.size()];
            for (int i = 0; i < r.size(); i++) {
                JsonObject p = r.get(i).getAsJsonObject();
                route[i] = new double[]{p.get("lat").getAsDouble(), p.get("lon").getAsDouble()};
                names[i] = p.get("name").getAsString();
                stopMin[i] = p.has("stop_min") ? p.get("stop_min").getAsInt() : 0;
            }
            if (unit.has("trips"))
                for (JsonElement e : unit.getAsJsonArray("trips")) trips.add(LocalTime.parse(e.getAsString()));
            speedKmh = unit.has("speed_kmh") ? unit.get("speed_kmh").getAsDouble() : 50;
            JsonObject f = unit.has("fuel") ? unit.getAsJsonObject("fuel") : null;
            tank = f == null ? 0 : f.get("tank").getAsDouble();
            per100 = f == null ? 0 : f.get("per_100km").getAsDouble();
            refillBelow = f == null ? 0 : f.get("refill_below").getAsDouble();
            fuel = f == null ? -1 : f.get("start").getAsDouble();
            if (unit.has("drains"))
                for (JsonElement e : unit.getAsJsonArray("drains")) {
                    JsonObject d = e.getAsJsonObject();
                    LocalDate day = LocalDate.now(zone).minusDays(d.get("days_ago").getAsLong());
                    long at = day.atTime(LocalTime.parse(d.get("time").getAsString())).atZone(zone).toEpochSecond();
                    drains.add(new long[]{at, d.get("liters").getAsLong()});
                }
            t = start;
            lastMove = start;
            emit(0, false);
        }

        /** Adds the messages sent up to the given time. */
        synchronized void advanceTo(long now) {
            while (true) {
                if (!moving) {
                    long tripStart = nextTripStart(t);
                    long nt = Math.min(t + parkStep, tripStart);
                    if (nt > now) return;
                    for (long[] d : drains)
                        if (d[0] > t && d[0] <= nt && fuel >= 0) fuel = Math.max(0, fuel - d[1]);
                    t = nt;
                    if (refillAt > 0 && t >= refillAt) {
                        fuel = tank;
                        refillAt = 0;
                    }
                    if (t == tripStart) startTrip();
                    emit(0, moving);
                    continue;
                }
                long nt = t + moveStep;
                if (nt > now) return;
                t = nt;
                if (t < stopUntil) {
                    emit(0, true);
                    continue;
                }
                double v = speedAt(t);
                double target = pos + v * moveStep / 3.6;
                int stop = nextStop;
                while (stop < leg.length - 1 && stopMin[pointIndex(stop)] == 0) stop++;
                if (stop < leg.length - 1 && target >= leg[stop]) {
                    drive(leg[stop]);
                    stopUntil = t + stopMin[pointIndex(stop)] * 60L;
                    nextStop = stop + 1;
                    emit(0, true);
                } else if (target >= leg[leg.length - 1]) {
                    drive(leg[leg.length - 1]);
                    moving = false;
                    dir = -dir;
                    if (fuel >= 0 && fuel < tank * refillBelow) refillAt = t + 600;
                    emit(0, false);
                } else {
                    drive(target);
                    lastMove = t;
                    emit((int) Math.round(v), true);
                }
            }
        }

        private void startTrip() {
            moving = true;
            pos = 0;
            nextStop = 1;
            stopUntil = 0;
            leg = new double[route.length];
            for (int i = 1; i < route.length; i++)
                leg[i] = leg[i - 1] + meters(point(i - 1), point(i));
        }

        private void drive(double to) {
            double d = (to - pos) / 1000;
            km += d;
            if (fuel >= 0) fuel = Math.max(0, fuel - per100 * d / 100);
            pos = to;
        }

        private int pointIndex(int i) {
            return dir > 0 ? i : route.length - 1 - i;
        }

        private double[] point(int i) {
            return route[pointIndex(i)];
        }

        /** Where the unit is: on the route at pos while on a trip, else at the end it reached last. */
        private double[] where() {
            if (leg == null) return route[0];
            if (!moving) return route[dir > 0 ? 0 : route.length - 1];
            for (int i = 1; i < leg.length; i++)
                if (pos <= leg[i]) {
                    double k = leg[i] == leg[i - 1] ? 0 : (pos - leg[i - 1]) / (leg[i] - leg[i - 1]);
                    double[] a = point(i - 1), b = point(i);
                    return new double[]{a[0] + (b[0] - a[0]) * k, a[1] + (b[1] - a[1]) * k, bearing(a, b)};
                }
            return point(leg.length - 1);
        }

        private void emit(int speed, boolean ign) {
            double[] p = where();
            Msg m = new Msg();
            m.time = t;
            m.lat = p[0];
            m.lon = p[1];
            m.course = p.length > 2 ? (int) p[2] : 0;
            m.speed = speed;
            m.ign = ign;
            m.fuel = fuel < 0 ? -1 : Math.round(fuel * 10) / 10.0;
            m.voltage = Math.round((ign ? 13.6 + 0.6 * rnd(t, 7) : 12.2 + 0.4 * rnd(t, 7)) * 10) / 10.0;
            m.sats = 7 + (int) (rnd(t, 3) * 6);
            m.km = km;
            m.lastMove = lastMove;
            msgs.add(m);
        }

        private double speedAt(long time) {
            return speedKmh * (0.7 + 0.6 * rnd(time / moveStep, unitId));
        }

        private long nextTripStart(long after) {
            long best = Long.MAX_VALUE;
            LocalDate day = Instant.ofEpochSecond(after).atZone(zone).toLocalDate();
            for (int d = 0; d < 2 && best == Long.MAX_VALUE; d++)
                for (LocalTime lt : trips) {
                    long s = day.plusDays(d).atTime(lt).atZone(zone).toEpochSecond();
                    if (s > after && s < best) best = s;
                }
            return best;
        }

        /** Name of the route point nearest to the place, with the distance when it is not at it. */
        String address(double lat, double lon) {
            int best = 0;
            for (int i = 1; i < route.length; i++)
                if (meters(route[i], lat, lon) < meters(route[best], lat, lon)) best = i;
            double d = meters(route[best], lat, lon);
            return d < 300 ? names[best] : String.format(java.util.Locale.US, "%.1f km from %s", d / 1000, names[best]);
        }

        synchronized List<Msg> between(long from, long to) {
            List<Msg> res = new ArrayList<>();
            for (Msg m : msgs) if (m.time >= from && m.time <= to) res.add(m);
            return res;
        }

        synchronized Msg last() {
            return msgs.get(msgs.size() - 1);
        }
    }

    static double rnd(long a, long b) {
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (h >>> 11) / (double) (1L << 53);
    }

    static double meters(double[] a, double[] b) {
        return meters(a, b[0], b[1]);
    }

    static double meters(double[] a, double lat, double lon) {
        double r = 6371000, p1 = Math.toRadians(a[0]), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lon - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static double bearing(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return (deg + 360) % 360;
    }

    static double distanceKm(List<Msg> ms) {
        double sum = 0;
        for (int i = 1; i < ms.size(); i++)
            sum += meters(new double[]{ms.get(i - 1).lat, ms.get(i - 1).lon}, ms.get(i).lat, ms.get(i).lon);
        return sum / 1000;
    }

    static long motionTime(List<Msg> ms) {
        long sum = 0;
        for (int i = 1; i < ms.size(); i++) if (ms.get(i - 1).speed > 0) sum += ms.get(i).time - ms.get(i - 1).time;
        return sum;
    }

    /**
     * Standstills lasting at least min and less than max seconds. One starts at its first message at
     * speed 0 and ends at the next moving message, or at the last message of the list.
     */
    static List<Span> standstills(List<Msg> ms, long min, long max) {
        List<Span> res = new ArrayList<>();
        int i = 0;
        while (i < ms.size()) {
            if (ms.get(i).speed > 0) {
                i++;
                continue;
            }
            int j = i;
            while (j + 1 < ms.size() && ms.get(j + 1).speed == 0) j++;
            long end = j + 1 < ms.size() ? ms.get(j + 1).time : ms.get(j).time;
            long dur = end - ms.get(i).time;
            if (dur >= min && dur < max) res.add(new Span(ms.get(i), ms.get(i).time, end));
            i = j + 1;
        }
        return res;
    }

    /** Trips: the movements between two parkings, as [first index, last index] into the list. */
    static List<int[]> trips(List<Msg> ms) {
        List<int[]> res = new ArrayList<>();
        List<Span> parkings = standstills(ms, PARKING_MIN, Long.MAX_VALUE);
        int i = 0;
        for (int k = 0; k <= parkings.size(); k++) {
            long until = k < parkings.size() ? parkings.get(k).start : Long.MAX_VALUE;
            int a = i;
            boolean moved = false;
            while (i < ms.size() && ms.get(i).time <= until) moved |= ms.get(i++).speed > 0;
            if (moved) res.add(new int[]{Math.max(0, a - 1), i - 1});
            if (k < parkings.size()) while (i < ms.size() && ms.get(i).time < parkings.get(k).end) i++;
        }
        return res;
    }

    /** Fuel fillings (sign 1) or drains while standing (sign -1). */
    static List<Span> fuelEvents(List<Msg> ms, int sign) {
        List<Span> res = new ArrayList<>();
        for (int i = 1; i < ms.size(); i++) {
            Msg a = ms.get(i - 1), b = ms.get(i);
            if (a.fuel < 0 || b.fuel < 0) continue;
            double d = (b.fuel - a.fuel) * sign;
            if (d >= FUEL_EVENT_MIN && (sign > 0 || (a.speed == 0 && b.speed == 0))) {
                Span s = new Span(b, a.time, b.time);
                s.volume = Math.round(d * 10) / 10.0;
                res.add(s);
            }
        }
        return res;
    }

    /** Whether the place is inside the zone: a circle (one point and a radius) or a polygon. */
    static boolean inside(JsonObject zone, double lat, double lon) {
        String[] pts = zone.get("points").getAsString().split(";");
        double[][] p = new double[pts.length][];
        for (int i = 0; i < pts.length; i++) {
            String[] c = pts[i].split(",");
            p[i] = new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1])};
        }
        if (p.length == 1) {
            double r = zone.has("radius") && !zone.get("radius").isJsonNull() ? zone.get("radius").getAsDouble() : 0;
            return meters(p[0], lat, lon) <= r;
        }
        boolean in = false;
        for (int i = 0, j = p.length - 1; i < p.length; j = i++)
            if ((p[i][1] > lon) != (p[j][1] > lon)
                    && lat < (p[j][0] - p[i][0]) * (lon - p[i][1]) / (p[j][1] - p[i][1]) + p[i][0]) in = !in;
        return in;
    }

    /** Zone visits: [entry index, exit index] into the list; -1 when outside the list's bounds. */
    static List<int[]> visits(List<Msg> ms, JsonObject zone) {
        List<int[]> res = new ArrayList<>();
        int enter = -2;
        for (int i = 0; i < ms.size(); i++) {
            boolean in = inside(zone, ms.get(i).lat, ms.get(i).lon);
            if (in && enter == -2) enter = i == 0 ? -1 : i;
            if (!in && enter != -2) {
                res.add(new int[]{enter, i});
                enter = -2;
            }
        }
        if (enter != -2) res.add(new int[]{enter, -1});
        return res;
    }

    /**
     * Driving quality from the messages: overspeed episodes above maxSpeed ("speed"), dangerous ones
     * above 1.3 times it ("crit"), harsh speed changes of 25 km/h or more between two messages
     * ("acc"); night share (22:00-06:00) and city share (moving at 60 km/h or less) of moving time.
     */
    static JsonObject quality(List<Msg> ms, int maxSpeed, ZoneId zone) {
        JsonArray speed = new JsonArray(), crit = new JsonArray(), acc = new JsonArray();
        boolean over = false, danger = false;
        long moving = 0, night = 0, city = 0;
        for (int i = 0; i < ms.size(); i++) {
            Msg m = ms.get(i);
            if (m.speed > maxSpeed && !over) speed.add(event(m));
            if (m.speed > maxSpeed * 1.3 && !danger) crit.add(event(m));
            over = m.speed > maxSpeed;
            danger = m.speed > maxSpeed * 1.3;
            if (i > 0) {
                Msg p = ms.get(i - 1);
                if (p.speed > 0 && m.speed > 0 && Math.abs(m.speed - p.speed) >= 25 && m.time - p.time <= 90)
                    acc.add(event(m));
                if (p.speed > 0) {
                    long dt = m.time - p.time;
                    moving += dt;
                    int h = Instant.ofEpochSecond(p.time).atZone(zone).getHour();
                    if (h >= 22 || h < 6) night += dt;
                    if (p.speed <= 60) city += dt;
                }
            }
        }
        double km = distanceKm(ms);
        int count = speed.size() + crit.size() + acc.size();
        int perDistance = km < 1 ? count : (int) Math.round(count * 100 / km);
        int nightPct = moving == 0 ? 0 : (int) (night * 100 / moving);
        int all = Math.max(0, 100 - 2 * perDistance - nightPct / 5);
        JsonObject r = new JsonObject();
        r.add("acc", acc);
        r.add("crit", crit);
        r.add("speed", speed);
        r.addProperty("qualityAll", all);
        r.addProperty("count", count);
        r.addProperty("countOnDistance", perDistance);
        r.addProperty("qualityDrivers", moving == 0 ? 0 : all >= 80 ? 1 : all >= 50 ? 2 : 3);
        r.addProperty("nightPercent", nightPct);
        r.addProperty("citySpeed", moving == 0 ? 0 : (int) (city * 100 / moving));
        return r;
    }

    private static JsonObject event(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("time", m.time);
        o.addProperty("speed", m.speed);
        o.addProperty("lat", m.lat);
        o.addProperty("lon", m.lon);
        return o;
    }

    private Tracks() {
    }
}
