package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One wake lock event, written and read by j under the SafeParcel field ids noted on each getter.
 */
public final class WakeLockEvent implements Parcelable {

  public static final Parcelable.Creator CREATOR = new j();

  /** Version code, field id 1. */
  public final int versionCode;
  private final long timeMillis;
  private final int eventType;
  private final String wakeLockName;
  private final int wakeLockType;
  private final List<String> callingPackages;
  private final String eventKey;
  private final long elapsedRealtime;
  private final int deviceState;
  private final String secondaryWakeLockName;
  private final String hostPackage;
  private final float beginPowerPercentage;
  private final long timeout;

  public WakeLockEvent(int versionCode, long timeMillis, int eventType, String wakeLockName, int wakeLockType,
      List<String> callingPackages, String eventKey, long elapsedRealtime, int deviceState,
      String secondaryWakeLockName, String hostPackage, float beginPowerPercentage, long timeout) {
    this.versionCode = versionCode;
    this.timeMillis = timeMillis;
    this.eventType = eventType;
    this.wakeLockName = wakeLockName;
    this.wakeLockType = wakeLockType;
    this.callingPackages = callingPackages;
    this.eventKey = eventKey;
    this.elapsedRealtime = elapsedRealtime;
    this.deviceState = deviceState;
    this.secondaryWakeLockName = secondaryWakeLockName;
    this.hostPackage = hostPackage;
    this.beginPowerPercentage = beginPowerPercentage;
    this.timeout = timeout;
  }

  /** Field id 2. */
  public long getTimeMillis() { return timeMillis; }

  /** Field id 11. */
  public int getEventType() { return eventType; }

  /** Field id 4. */
  public String getWakeLockName() { return wakeLockName; }

  /** Field id 10. */
  public String getSecondaryWakeLockName() { return secondaryWakeLockName; }

  /** Field id 5. */
  public int getWakeLockType() { return wakeLockType; }

  /** Field id 6. */
  public List<String> getCallingPackages() { return callingPackages; }

  /** Field id 12. */
  public String getEventKey() { return eventKey; }

  /** Field id 8. */
  public long getElapsedRealtime() { return elapsedRealtime; }

  /** Field id 14. */
  public int getDeviceState() { return deviceState; }

  /** Field id 13. */
  public String getHostPackage() { return hostPackage; }

  /** Field id 15. */
  public float getBeginPowerPercentage() { return beginPowerPercentage; }

  /** Field id 16. */
  public long getTimeout() { return timeout; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    j.writeToParcel(this, parcel, flags);
  }
}
