/*
 * Holds one string per travel mode: air, bus, three train tiers, cab or taxi, auto and owned
 * vehicle. The empty constructor leaves all eight null, and there are no setters to fill them
 * later.
 */
package com.syrero.model;

public class TravelModeInfo {

    private String air;
    private String bus;
    private String trainTier1;
    private String trainTier2;
    private String trainTier3;
    private String cabTaxi;
    private String auto;
    private String ownedVehicle;

    public TravelModeInfo() {
    }

    /**
     * Arguments follow the field order exactly. All are strings, so swapping two, such as the
     * train tiers, compiles without complaint.
     */
    public TravelModeInfo(String air, String bus, String trainTier1, String trainTier2, String trainTier3, String cabTaxi, String auto, String ownedVehicle) {
        this.air = air;
        this.bus = bus;
        this.trainTier1 = trainTier1;
        this.trainTier2 = trainTier2;
        this.trainTier3 = trainTier3;
        this.cabTaxi = cabTaxi;
        this.auto = auto;
        this.ownedVehicle = ownedVehicle;
    }

    public String getAir() {
        return air;
    }

    public String getBus() {
        return bus;
    }

    public String getTrainTier1() {
        return trainTier1;
    }

    public String getTrainTier2() {
        return trainTier2;
    }

    public String getTrainTier3() {
        return trainTier3;
    }

    public String getCabTaxi() {
        return cabTaxi;
    }

    public String getAuto() {
        return auto;
    }

    public String getOwnedVehicle() {
        return ownedVehicle;
    }
}
