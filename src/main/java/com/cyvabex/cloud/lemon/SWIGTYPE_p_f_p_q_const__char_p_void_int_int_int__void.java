/*
 * Holds an opaque native function pointer as a long, with no behaviour of its own. Other classes
 * in the package create it through the protected constructors and read the raw address back with
 * getCPtr.
 */
package com.cyvabex.cloud.lemon;

public class SWIGTYPE_p_f_p_q_const__char_p_void_int_int_int__void {
  private long swigCPtr;

  /**
   * The boolean argument is ignored; only the pointer value is stored.
   */
  protected SWIGTYPE_p_f_p_q_const__char_p_void_int_int_int__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_q_const__char_p_void_int_int_int__void() {
    swigCPtr = 0;
  }

  /**
   * A null wrapper maps to address 0, the same value the no-argument constructor stores.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_q_const__char_p_void_int_int_int__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
