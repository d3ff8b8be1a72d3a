package jet.webreport.util;

import java.util.UUID;

public class Tools {
	/**
	 * A new id, distinct from every other this gives.
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The class of the method depth frames up the stack: 0 is Tools, 1 the caller of
	 * getCallerClass, 2 its caller. Null past the bottom of the stack.
	 */
	public static Class getCallerClass(int depth) {
		return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.walk(s -> s.skip(depth).findFirst().map(StackWalker.StackFrame::getDeclaringClass).orElse(null));
	}
}
