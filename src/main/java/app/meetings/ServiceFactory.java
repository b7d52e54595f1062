/*
 * Supplier that builds a new object on each call, chosen by the index fixed at construction, from
 * pa.c_2, pa.D_2 and the element objects they wrap. Nothing is cached, so a caller that needs one
 * shared instance must keep the first result.
 */
package app.meetings;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
  public final int index;

  public ServiceFactory(int index) {
    this.index = index;
  }

  @Override
  public final Object invoke() {
    // Cases 0, 1, 3, 6 to 8, 11 to 14, 19, 20, 23, 25, 26 and the default all build the same
    // pa.c_2 around pa.o0_2.a. An index below 0 or above 28 therefore gives that same result.
    switch (this.index) {
      case 0:
        return new pa.c_2(pa.o0_2.a, 0);
      case 1:
        return new pa.c_2(pa.o0_2.a, 0);
      case 2:
        return new pa.D_2(pa.o0_2.a, MembersResponseSerializer.INSTANCE, 0);
      case 3:
        return new pa.c_2(pa.o0_2.a, 0);
      case 4: {
        pa.o0_2 element;
        // The same pa.o0_2.a instance is passed to both the outer and the inner pa.D_2.
        return new pa.D_2(element = pa.o0_2.a, new pa.D_2(element, qa.B_2.a, 0), 0);
      }
      case 5:
        return new pa.D_2(pa.o0_2.a, qa.o_2.a, 0);
      case 6:
        return new pa.c_2(pa.o0_2.a, 0);
      case 7:
        return new pa.c_2(pa.o0_2.a, 0);
      case 8:
        return new pa.c_2(pa.o0_2.a, 0);
      case 9:
        // Case 27 repeats this one exactly, just as case 28 repeats case 10.
        return new pa.D_2(pa.N_2.a, pa.o0_2.a, 1);
      case 10:
        return new pa.c_2(pa.N_2.a, 0);
      case 11:
        return new pa.c_2(pa.o0_2.a, 0);
      case 12:
        return new pa.c_2(pa.o0_2.a, 0);
      case 13:
        return new pa.c_2(pa.o0_2.a, 0);
      case 14:
        return new pa.c_2(pa.o0_2.a, 0);
      case 15:
        return new pa.c_2(new pa.c_2(pa.o0_2.a, 0), 0);
      case 16:
        return new pa.c_2(RemoteIceCandidatesResponseSerializer.INSTANCE, 0);
      case 17: {
        pa.o0_2 element;
        return new pa.D_2(element = pa.o0_2.a, element, 1);
      }
      case 18:
        return new pa.c_2(RemoteIceCandidatesResponseSerializer.INSTANCE, 0);
      case 19:
        return new pa.c_2(pa.o0_2.a, 0);
      case 20:
        return new pa.c_2(pa.o0_2.a, 0);
      case 21:
        return new pa.D_2(pa.o0_2.a, qa.B_2.a, 1);
      case 22: {
        pa.o0_2 element;
        return new pa.D_2(element = pa.o0_2.a, element, 1);
      }
      case 23:
        return new pa.c_2(pa.o0_2.a, 0);
      case 24:
        return new pa.c_2(new pa.c_2(pa.o0_2.a, 0), 0);
      case 25:
        return new pa.c_2(pa.o0_2.a, 0);
      case 26:
        return new pa.c_2(pa.o0_2.a, 0);
      case 27:
        return new pa.D_2(pa.N_2.a, pa.o0_2.a, 1);
      case 28:
        return new pa.c_2(pa.N_2.a, 0);
      default:
        return new pa.c_2(pa.o0_2.a, 0);
    }
  }
}
