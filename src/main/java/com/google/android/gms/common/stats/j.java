/*
 * Turns a WakeLockEvent into a self-delimiting safe-parcel record and back. The static writer puts
 * numbered, typed fields inside one object header. The reader walks those fields up to the
 * header's end offset, fills locals, and then builds the event in one constructor call. The
 * generic Parcelable.Creator methods forward to the typed reader and the array factory.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

/**
 * Parcelable creator for WakeLockEvent. The field ids in the writer method must match the ids read
 * back in readWakeLockEvent.
 */
public class j implements Parcelable.Creator {

  /**
   * Writes ids 1, 2, 4, 5, 6, 8 and 10 through 16, leaving 3, 7 and 9 unused. beginObjectHeader
   * reserves a size slot that finishObjectHeader fills once the length is known, so every field
   * write must sit between the two calls.
   */
  static void writeToParcel(WakeLockEvent wakeLockEvent, Parcel parcel, int flags) {
    int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, wakeLockEvent.versionCode);
    SafeParcelWriter.writeLong(parcel, 2, wakeLockEvent.getTimeMillis());
    // With the last argument false, a null value writes no field at all, so the reader keeps its
    // default of null; this holds for each string and list write here.
    SafeParcelWriter.writeString(parcel, 4, wakeLockEvent.getWakeLockName(), false);
    SafeParcelWriter.writeInt(parcel, 5, wakeLockEvent.getWakeLockType());
    SafeParcelWriter.writeStringList(parcel, 6, wakeLockEvent.getCallingPackages(), false);
    SafeParcelWriter.writeLong(parcel, 8, wakeLockEvent.getElapsedRealtime());
    SafeParcelWriter.writeString(parcel, 10, wakeLockEvent.getSecondaryWakeLockName(), false);
    SafeParcelWriter.writeInt(parcel, 11, wakeLockEvent.getEventType());
    SafeParcelWriter.writeString(parcel, 12, wakeLockEvent.getEventKey(), false);
    SafeParcelWriter.writeString(parcel, 13, wakeLockEvent.getHostPackage(), false);
    SafeParcelWriter.writeInt(parcel, 14, wakeLockEvent.getDeviceState());
    SafeParcelWriter.writeFloat(parcel, 15, wakeLockEvent.getBeginPowerPercentage());
    SafeParcelWriter.writeLong(parcel, 16, wakeLockEvent.getTimeout());
    SafeParcelWriter.finishObjectHeader(parcel, headerStart);
  }

  /**
   * Every local starts at the value a missing field should get, 0 or null, so a record that lacks
   * some field still builds.
   */
  public WakeLockEvent readWakeLockEvent(Parcel parcel) {
    long longField16 = 0;
    String stringField10 = null;
    int intField11 = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int intField14 = 0;
    ArrayList stringListField6 = null;
    String stringField4 = null;
    long longField8 = 0;
    int intField5 = 0;
    String stringField12 = null;
    String stringField13 = null;
    float floatField15 = 0.0f;
    long longField2 = 0;
    int intField1 = 0;
    while (parcel.dataPosition() < end) {
      // Each header packs a field id and a payload size; the id picks the case and the size tells
      // the typed read how far to advance.
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          intField1 = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          longField2 = SafeParcelReader.readLong(parcel, header);
          break;
        case 4:
          stringField4 = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          intField5 = SafeParcelReader.readInt(parcel, header);
          break;
        case 6:
          stringListField6 = SafeParcelReader.createStringList(parcel, header);
          break;
        case 8:
          longField8 = SafeParcelReader.readLong(parcel, header);
          break;
        case 10:
          stringField10 = SafeParcelReader.createString(parcel, header);
          break;
        case 11:
          intField11 = SafeParcelReader.readInt(parcel, header);
          break;
        case 12:
          stringField12 = SafeParcelReader.createString(parcel, header);
          break;
        case 13:
          stringField13 = SafeParcelReader.createString(parcel, header);
          break;
        case 14:
          intField14 = SafeParcelReader.readInt(parcel, header);
          break;
        case 15:
          floatField15 = SafeParcelReader.readFloat(parcel, header);
          break;
        case 16:
          longField16 = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          // Ids this reader does not know, such as 3, 7 or 9, are skipped by their stated size, so
          // the loop stays aligned on the next header.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // A position past end means the last field's size ran beyond the object, so the record is
    // rejected instead of being built from misaligned data.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // The constructor takes values in its own order, not by id: 1, 2, 11, 4, 5, 6, 12, 8, 14, 10,
    // 13, 15, 16, so any new field must be placed to match that order.
    return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, stringListField6, stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16);
  }

  public WakeLockEvent[] newWakeLockEventArray(int i) {
    return new WakeLockEvent[i];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return readWakeLockEvent(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return newWakeLockEventArray(i);
  }
}
