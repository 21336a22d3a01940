/*
 * Builds a b from seventeen values, each paired with one bit of a (0x1 up to 0x10000) that records
 * whether it was set. Setters and the merge a(b) set a value and its bit together, and g and h
 * clear a value back to its default along with its bit. j copies every value into a new b,
 * whatever its bit, and sets b's c to the same bit pattern. e makes an independent copy by merging
 * j's output into a new d, and f returns j's output only if its d() check passes. Object-typed
 * fields start as "" and the d-typed ones as com.appbrain.b.d.a, so an unset value still has a
 * default.
 */
package com.appbrain.g;

import com.appbrain.b.aa;
import com.appbrain.b.k;
import com.appbrain.b.s;

public final class d extends k
  implements e
{
  /**
   * Presence bits, one per field, in the order b_3, c, d_2, e, f_3, g, h, i, j, k, l, m, n, o, p,
   * q, r.
   */
  private int a;
  private Object b_3 = "";
  private com.appbrain.b.d c = com.appbrain.b.d.a;
  private com.appbrain.b.d d_2 = com.appbrain.b.d.a;
  private long e;
  private f f_3 = f.INTEGRITY_ONLY;
  private boolean g;
  private Object h = "";
  private boolean i;
  private boolean j;
  private Object k = "";
  private Object l = "";
  private Object m = "";
  private Object n = "";
  private Object o = "";
  private int p;
  private Object q = "";
  private com.appbrain.b.d r = com.appbrain.b.d.a;

  d()
  {
  }

  private b j()
  {
    b result = new b('\0');
    int bits = this.a;
    int flags = 0;
    // Each presence bit is copied to the same position in flags; for example a=0x9 (b_3 and e set)
    // gives c=9.
    if ((bits & 0x1) == 1)
      flags = 1;
    // Values are copied even when their bit is clear, so an unset field carries its default.
    result.d_2 = this.b_3;
    if ((bits & 0x2) == 2)
      flags |= 2;
    result.e = this.c;
    if ((bits & 0x4) == 4)
      flags |= 4;
    result.f_3 = this.d_2;
    if ((bits & 0x8) == 8)
      flags |= 8;
    result.g_2 = this.e;
    if ((bits & 0x10) == 16)
      flags |= 16;
    result.h = this.f_3;
    if ((bits & 0x20) == 32)
      flags |= 32;
    result.i = this.g;
    if ((bits & 0x40) == 64)
      flags |= 64;
    result.j = this.h;
    if ((bits & 0x80) == 128)
      flags |= 128;
    result.k = this.i;
    if ((bits & 0x100) == 256)
      flags |= 256;
    result.l = this.j;
    if ((bits & 0x200) == 512)
      flags |= 512;
    result.m = this.k;
    if ((bits & 0x400) == 1024)
      flags |= 1024;
    result.n = this.l;
    if ((bits & 0x800) == 2048)
      flags |= 2048;
    result.o = this.m;
    if ((bits & 0x1000) == 4096)
      flags |= 4096;
    result.p = this.n;
    if ((bits & 0x2000) == 8192)
      flags |= 8192;
    result.q = this.o;
    if ((bits & 0x4000) == 16384)
      flags |= 16384;
    result.r = this.p;
    if ((bits & 0x8000) == 32768)
      flags |= 32768;
    result.s = this.q;
    if ((bits & 0x10000) == 65536)
      flags |= 65536;
    result.t = this.r;
    result.c = flags;
    return result;
  }

  public final com.appbrain.b.b a()
  {
    return e();
  }

  public final d a(long value)
  {
    // Bit 0x8 marks e as set; unlike the object setters, a long cannot be null so there is no
    // check.
    this.a = (0x8 | this.a);
    this.e = value;
    return this;
  }

  public final d a(com.appbrain.b.d value)
  {
    if (value == null)
      throw new NullPointerException();
    this.a = (0x2 | this.a);
    this.c = value;
    return this;
  }

  public final d a(b other)
  {
    // Merging from the value returned by b.e() changes nothing.
    if (other != b.e())
    {
      // Only fields that other reports as present overwrite this builder, and each one also sets
      // its bit here; fields not present in other keep their current values and bits.
      if (other.f())
      {
        this.a = (0x1 | this.a);
        this.b_3 = other.d_2;
      }
      // Several fields are routed through the public setters, so they get the same null checks and
      // bits as direct calls.
      if (other.g())
        a(other.h());
      if (other.i())
      {
        com.appbrain.b.d value = other.j();
        // A null d value is rejected before any bit is set, so a failed merge leaves that field
        // unchanged, though fields merged earlier stay changed.
        if (value == null)
          throw new NullPointerException();
        this.a = (0x4 | this.a);
        this.d_2 = value;
      }
      if (other.k())
        a(other.l());
      if (other.m())
        a(other.n());
      if (other.o())
      {
        boolean value = other.p();
        this.a = (0x20 | this.a);
        this.g = value;
      }
      if (other.q())
      {
        this.a = (0x40 | this.a);
        // String-like fields are copied straight from other's fields and not through accessors, so
        // no null check applies to them.
        this.h = other.j;
      }
      if (other.s())
      {
        boolean value = other.t();
        this.a = (0x80 | this.a);
        this.i = value;
      }
      if (other.u())
      {
        boolean value = other.v();
        this.a = (0x100 | this.a);
        this.j = value;
      }
      if (other.w())
      {
        this.a = (0x200 | this.a);
        this.k = other.m;
      }
      if (other.x())
      {
        this.a = (0x400 | this.a);
        this.l = other.n;
      }
      if (other.y())
      {
        this.a = (0x800 | this.a);
        this.m = other.o;
      }
      if (other.z())
      {
        this.a = (0x1000 | this.a);
        this.n = other.p;
      }
      if (other.A())
      {
        this.a = (0x2000 | this.a);
        this.o = other.q;
      }
      if (other.B())
      {
        int value = other.C();
        this.a = (0x4000 | this.a);
        this.p = value;
      }
      if (other.D())
      {
        this.a = (0x8000 | this.a);
        this.q = other.s;
      }
      if (other.E())
      {
        com.appbrain.b.d value = other.F();
        if (value == null)
          throw new NullPointerException();
        this.a = (0x10000 | this.a);
        this.r = value;
      }
    }
    return this;
  }

  public final d a(f value)
  {
    if (value == null)
      throw new NullPointerException();
    this.a = (0x10 | this.a);
    this.f_3 = value;
    return this;
  }

  public final d a(String value)
  {
    // A null string throws before the bit is set, leaving b_3 and its bit as they were.
    if (value == null)
      throw new NullPointerException();
    this.a = (0x1 | this.a);
    this.b_3 = value;
    return this;
  }

  public final k b()
  {
    return e();
  }

  public final s c()
  {
    return f();
  }

  public final Object clone()
  {
    return e();
  }

  public final boolean d()
  {
    return true;
  }

  public final d e()
  {
    return new d().a(j());
  }

  public final b f()
  {
    // Throws aa when the built b fails its d() check; e() and j() never do this check.
    b result = j();
    if (!result.d())
      throw new aa();
    return result;
  }

  public final d g()
  {
    // -9 is ~0x8, so only e's bit is cleared and e returns to 0.
    this.a = (-9 & this.a);
    this.e = 0L;
    return this;
  }

  public final d h()
  {
    // -17 is ~0x10, so only f_3's bit is cleared and f_3 returns to INTEGRITY_ONLY.
    this.a = (-17 & this.a);
    this.f_3 = f.INTEGRITY_ONLY;
    return this;
  }
}
