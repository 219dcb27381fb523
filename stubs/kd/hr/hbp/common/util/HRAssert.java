// Stand-in for the host platform's HRAssert: refuses with a KDBizException.
package kd.hr.hbp.common.util;

import kd.bos.exception.KDBizException;

public class HRAssert {

    public static void notNull(Object object, String message) {
        isFalse(object == null, message);
    }

    public static void isFalse(boolean expression, String message) {
        if (expression) {
            throw new KDBizException(message);
        }
    }
}
