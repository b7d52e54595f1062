/*
 * Serializable base for message bodies with a key that each subclass supplies, plus an optional
 * title and id. The masked constructor sets a field only when its presence bit is set, and write
 * outputs key, title and id as elements 0, 1 and 2.
 */
package app.meetings;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

@kotlinx.serialization.Serializable()
public abstract class MessageBody {

  static {
    LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ProviderFactory(4));
  }

  public String title;

  public Long id;

  public abstract String getKey();

  /** The access token a body carries; its key unless the body says otherwise. */
  public String accessToken() {
    return getKey();
  }

  public MessageBody(int seen1,
      String title,
      Long id) {
    // Bit 2 marks title as present and bit 4 marks id; seen1 = 6 keeps both, while seen1 = 2 keeps
    // title and leaves id null.
    if ((seen1 & 2) == 0) {
      this.title = null;
    } else {
      this.title = title;
    }
    if ((seen1 & 4) == 0) {
      this.id = null;
    } else {
      this.id = id;
    }

  }

  public MessageBody() {
  }

  public static final void write(MessageBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
    // An element is written when the encoder asks for defaults or its value is non-null, so null
    // values are otherwise left out.
    if (output.shouldEncodeElementDefault(serialDesc, 0) || self.getKey() != null) {
      output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.getKey());
    }
    if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != null) {
      output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.title);
    }
    if (output.shouldEncodeElementDefault(serialDesc, 2) || self.id != null) {
      output.encodeNullableSerializableElement(serialDesc, 2, LongSerializer.INSTANCE, self.id);
    }
  }
}
