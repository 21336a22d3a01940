/*
 * Builds a w by merging one or more w values into pending state and then copying that state into a
 * new w. Field a tracks ownership and presence: bit 0x1 or 0x2 means list b or c is a private
 * mutable copy that addAll may change in place, and bits 0x4 and 0x8 mean d or e was set. Copying
 * (g, a(), b(), clone) builds a w from the current state and merges it into a new y.
 */
package com.appbrain.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class y extends com.appbrain.b.k implements z
{
  /**
   * Bits 0x1 and 0x2 mark ownership of b and c, and bits 0x4 and 0x8 mark d and e as set.
   */
  private int a;
  private List b;
  private List c;
  private boolean d;
  private boolean e;

  y()
  {
    this.b = Collections.emptyList();
    this.c = Collections.emptyList();
  }

  private y g()
  {
    return new y().a(e());
  }

  public final com.appbrain.b.b a()
  {
    return g();
  }

  public final y a(w other)
  {
    if (other != w.e())
    {
      if (!other.d.isEmpty())
      {
        // An empty list takes other's list directly without copying, and bit 0x1 is cleared
        // because the list belongs to other and must not be appended to.
        if (this.b.isEmpty())
        {
          this.b = other.d;
          this.a &= -2;
        }
        else
        {
          // On the first append to a list that is not owned, it is copied into a new ArrayList, so
          // the shared list of the other w is never changed.
          if ((this.a & 0x1) != 1)
          {
            this.b = new ArrayList(this.b);
            this.a = (0x1 | this.a);
          }
          this.b.addAll(other.d);
        }
      }
      if (!other.e.isEmpty())
      {
        if (this.c.isEmpty())
        {
          this.c = other.e;
          this.a &= -3;
        }
        else
        {
          if ((this.a & 0x2) != 2)
          {
            this.c = new ArrayList(this.c);
            this.a = (0x2 | this.a);
          }
          this.c.addAll(other.e);
        }
      }
      if (other.j())
      {
        boolean value = other.k();
        this.a = (0x4 | this.a);
        this.d = value;
      }
      if (other.l())
      {
        boolean value = other.m();
        this.a = (0x8 | this.a);
        this.e = value;
      }
    }
    return this;
  }

  public final com.appbrain.b.k b()
  {
    return g();
  }

  public final com.appbrain.b.s c()
  {
    w result = e();
    if (!result.d())
      throw new com.appbrain.b.aa();
    return result;
  }

  public final Object clone()
  {
    return g();
  }

  public final boolean d()
  {
    return true;
  }

  public final w e()
  {
    w result = new w('\0');
    int bits = this.a;
    // An owned list is frozen and its bit cleared before being handed to the result, so a later
    // merge copies it again rather than changing a list the built w holds.
    if ((0x1 & this.a) == 1)
    {
      this.b = Collections.unmodifiableList(this.b);
      this.a &= -2;
    }
    result.d = this.b;
    if ((0x2 & this.a) == 2)
    {
      this.c = Collections.unmodifiableList(this.c);
      this.a &= -3;
    }
    result.e = this.c;
    int flags = 0;
    // Presence bits move down two places, 0x4 to 1 and 0x8 to 2; for example a=0xC gives c=3.
    if ((bits & 0x4) == 4)
      flags = 1;
    result.f = this.d;
    if ((bits & 0x8) == 8)
      flags |= 2;
    result.g_2 = this.e;
    result.c = flags;
    return result;
  }
}
