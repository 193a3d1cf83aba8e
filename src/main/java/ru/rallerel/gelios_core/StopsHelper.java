/*
 * Splits a message track into stops and parking periods. calculate walks the messages as a
 * two-state machine (moving or staying), records one TrackParkingPoint per stationary span, then
 * sorts the spans by duration against bounds read from preferences. getStops and getParking return
 * the lists that calculate filled; before calculate runs they are empty.
 */
package ru.rallerel.gelios_core;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;

public class StopsHelper {
    private ArrayList<TrackParkingPoint> stopsPoints = new ArrayList<>();
    private ArrayList<TrackParkingPoint> parkingPoints = new ArrayList<>();
    private List<Message> messages;

    public StopsHelper(List<Message> messages) {
        this.messages = messages;
    }

    public void calculate() {
        ArrayList<TrackParkingPoint> points = new ArrayList<>();

        // With fewer than two messages, no points are produced.
        if (messages.size() > 1) {
            Message message = messages.get(0);
            // The state starts from the first message; if it is stationary, the first stop begins
            // at its time.
            Status status = (message.getSpeed() > 0) ? Status.move : Status.stay;

            long stopStartTime = 0;
            if (status == Status.stay) {
                stopStartTime = message.getTime();
            }

            for (int indx = 1; indx < messages.size(); indx++) {
                message = messages.get(indx);
                float speed = message.getSpeed();

                // Only a speed of exactly 0 starts a stop.
                if (speed == 0 && status == Status.move) {
                    status = Status.stay;
                    stopStartTime = message.getTime();
                } else if (speed > 0 && status == Status.stay) {
                    status = Status.move;
                    // The stop is placed at the first moving message that ends it and spans from
                    // stopStartTime to that message's time.
                    points.add(new TrackParkingPoint(
                            message.getPosition().getLat(),
                            message.getPosition().getLon(),
                            stopStartTime,
                            message.getTime()));
                    stopStartTime = 0;
                }
            }

            // A track that ends stationary closes its last stop at the final message's position
            // and time.
            if (status == Status.stay) {
                points.add(new TrackParkingPoint(
                        message.getPosition().getLat(),
                        message.getPosition().getLon(),
                        stopStartTime,
                        message.getTime()));
            }

            int trackStopMin = PreferencesModel.getInstance().getTrackStopMin();
            int trackStopMax = PreferencesModel.getInstance().getTrackStopMax();

            // Durations use the unit of Message.getTime(). With min 300 and max 3600, 1200 goes to
            // stops and 5000 to parking, as the server's trip info has them. A duration equal to
            // either bound lands in neither list.
            for (TrackParkingPoint tp : points) {
                long duration = tp.getEndStopTime() - tp.getBeginStopTime();
                if (duration > trackStopMax) {
                    parkingPoints.add(tp);
                }
                if (duration > trackStopMin && duration < trackStopMax) {
                    stopsPoints.add(tp);
                }
            }
        }
    }

    public ArrayList<TrackParkingPoint> getStops() {
        return stopsPoints;
    }

    public ArrayList<TrackParkingPoint> getParking() {
        return parkingPoints;
    }

    public enum Status {
        stay, move
    }
}
