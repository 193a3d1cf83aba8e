/*
 * Singleton front for settings that holds no values itself: every getter and setter forwards to
 * the static SettingsProxy installed by init. init must run before the first call, otherwise
 * mSettingProxy is null and any call throws NullPointerException.
 */
package ru.rallerel.gelios_core.mvp.model;

public class PreferencesModel {
    /**
     * Supplied through init; each method matches the PreferencesModel method of the same name one
     * to one.
     */
    public interface SettingsProxy {
        void setSelectAllZones(boolean selectAll);

        void setSelectAllUnits(boolean selectAll);

        int getRefreshInterval();

        boolean getAutomaticUpdate();

        int commandHistoryPeriod();

        boolean getSelectAllUnits();

        boolean getSelectAllZones();

        float getTrackPointDeviationSpeed();
        int getTrackStopMin();
        int getTrackStopMax();

    }

    /**
     * Static, so init works before getInstance is called, and a later init swaps the proxy for
     * every caller at once.
     */
    private static SettingsProxy mSettingProxy;

    private static final PreferencesModel ourInstance = new PreferencesModel();

    public static PreferencesModel getInstance() {
        return ourInstance;
    }

    private PreferencesModel() {
    }

    public static void init(SettingsProxy settingsProxy) {
        mSettingProxy = settingsProxy;
    }

    public void setSelectAllZones(boolean selectAll) {
        mSettingProxy.setSelectAllZones(selectAll);
    }

    public void setSelectAllUnits(boolean selectAll) {
        mSettingProxy.setSelectAllUnits(selectAll);
    }

    public int getRefreshInterval() {
        return mSettingProxy.getRefreshInterval();
    }

    public boolean getAutomaticUpdate() {
        return mSettingProxy.getAutomaticUpdate();
    }

    public int commandHistoryPeriod() {
        return mSettingProxy.commandHistoryPeriod();
    }

    public boolean getSelectAllUnits() {
        return mSettingProxy.getSelectAllUnits();
    }

    public boolean getSelectAllZones() {
        return mSettingProxy.getSelectAllZones();
    }

    public float getTrackPointDeviationSpeed() {
        return mSettingProxy.getTrackPointDeviationSpeed();
    }

    public int getTrackStopMin() {
        return mSettingProxy.getTrackStopMin();
    }

    public int getTrackStopMax() {
        return mSettingProxy.getTrackStopMax();
    }
}
