/*
 * One-argument callback that runs a per-user operation for each id in items, within one meeting
 * and media type: mode 0 deletes each user's request from keyStore, and any other mode updates
 * each user's timestamp in cacheStore. The argument to invoke is ignored.
 */
package app.meetings;

import kotlin.jvm.functions.Function1;
import java.util.List;
import app.meeting.model.MediaType;
import kotlin.Unit;

public final class DispatchTask implements Function1 {

  public final RtcpMeetingsClient manager;
  public final List items;
  public final String meetingId;
  public final MediaType source;
  public final int mode;

  public DispatchTask(List items, RtcpMeetingsClient manager, String meetingId, MediaType source , int mode){
    this.manager = manager;
    this.items = items;
    this.meetingId = meetingId;
    this.source = source;
    this.mode = mode;
  }

  @Override
  public final Object invoke(Object p1) {
    // Only 0 selects deletion; 1, -1 or any other value takes the timestamp branch.
    switch (mode){
      case 0:
        for (Object userId : items) {
          this.manager.keyStore.deleteRequest(this.meetingId, (String) userId, source);
        }
        return Unit.INSTANCE;
      default:
        var iterator = items.iterator();

        while (iterator.hasNext()) {
          Object id = iterator.next();
          // The settings function is called again for every id, so ids can get different values;
          // its result must be a Number.
          this.manager.cacheStore.updateTimestamp(this.meetingId, (String) id, source, ((Number) manager.getSettings().invoke()).longValue());
        }
        return Unit.INSTANCE;
    }
  }
}
