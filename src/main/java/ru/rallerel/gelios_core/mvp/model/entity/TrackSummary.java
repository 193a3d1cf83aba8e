/*
 * Plain in-memory holder for one loaded track. It is built with the no-argument constructor,
 * filled through its setters and then read back. Nothing is checked, and every list stays null
 * until its setter runs, so readers must handle null. Parkings and stops share TrackParkingPoint,
 * and refills and drains share TrackFuelPoint. Only the list an entry sits in tells which kind it
 * is.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import java.util.List;

/**
 * A loaded track: its messages, totals (distance in km, time in seconds) and the stops, parkings,
 * fuel refills and drains found on it. infoFromServer tells whether the totals came from the
 * server rather than from the messages.
 */
public class TrackSummary {
    private List<Message> points;
    /**
     * 0.0 until set. There is no default computed from points here.
     */
    private double totalDistance;
    private long totalTime;
    /**
     * Starts true, so a summary whose setter is never called reports its totals as server values.
     */
    private boolean infoFromServer = true;
    /**
     * Same element type as stopsList, so filling the wrong list goes unnoticed by the compiler.
     */
    private List<TrackParkingPoint> parkingList;
    private List<TrackParkingPoint> stopsList;
    private List<TrackFuelPoint> fuelRefillList;
    /**
     * Same element type as fuelRefillList. The volume alone does not mark an entry as a drain.
     */
    private List<TrackFuelPoint> fuelDrainList;

    public TrackSummary() {
    }

    public List<Message> getPoints() {
        return points;
    }

    public void setPoints(List<Message> points) {
        this.points = points;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isInfoFromServer() {
        return infoFromServer;
    }

    public void setInfoFromServer(boolean infoFromServer) {
        this.infoFromServer = infoFromServer;
    }

    public List<TrackParkingPoint> getParkingList() {
        return parkingList;
    }

    public List<TrackParkingPoint> getStopsList() {
        return stopsList;
    }

    public List<TrackFuelPoint> getFuelRefillList() {
        return fuelRefillList;
    }

    public List<TrackFuelPoint> getFuelDrainList() {
        return fuelDrainList;
    }

    public void setParkingList(List<TrackParkingPoint> parkingList) {
        this.parkingList = parkingList;
    }

    public void setStopsList(List<TrackParkingPoint> stopsList) {
        this.stopsList = stopsList;
    }

    public void setFuelRefillList(List<TrackFuelPoint> fuelRefillList) {
        this.fuelRefillList = fuelRefillList;
    }

    public void setFuelDrainList(List<TrackFuelPoint> fuelDrainList) {
        this.fuelDrainList = fuelDrainList;
    }
}
