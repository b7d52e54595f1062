package app.meetings;

import a.LazyKt;
import na.SerialDescriptor;
import oa.CompositeEncoder;
import pa.LongSerializer;
import pa.StringSerializer;
import w9.LazyThreadSafetyMode;

@la.Serializable()
public abstract class MessageBody {

  static {
    LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ProviderFactory(4));
  }

  public String title;

  public Long id;

  public abstract String getKey();

  /**
   * Bits 1 and 2 of seen1 mark title and id as present, and a clear bit leaves that field null.
   * The key is not set here because it comes from getKey().
   */
  public MessageBody(int seen1,
      String title,
      Long id) {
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

  /**
   * A field is written only when it is non-null or the encoder wants defaults. Indices 0, 1 and 2
   * must stay in key, title, id order.
   */
  public static final void write(MessageBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
    if (output.shouldEncodeDefaults(serialDesc) || self.getKey() != null) {
      output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.getKey());
    }
    if (output.shouldEncodeDefaults(serialDesc) || self.title != null) {
      output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.title);
    }
    if (output.shouldEncodeDefaults(serialDesc) || self.id != null) {
      output.encodeNullableSerializableElement(serialDesc, 2, LongSerializer.INSTANCE, self.id);
    }
  }
}
