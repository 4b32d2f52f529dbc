package standin;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in maker: the services outside this code base (a game's server, sign-in, billing, push
 * networks, Facebook, mail, web storage, the HTTP front, the other platform services) are not
 * rebuilt here. A stand-in implements the service's interface, logs each call and answers nothing:
 * null, false or 0, so billing answers unpaid.
 */
public final class StandIn
{
	private static final Log log = LogFactory.getLog(StandIn.class);

	private StandIn()
	{
	}

	public static <T> T of(Class<T> serviceInterface)
	{
		Object proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface }, (self, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
			{
				switch (method.getName())
				{
					case "equals": return self == args[0];
					case "hashCode": return System.identityHashCode(self);
					default: return "StandIn(" + serviceInterface.getSimpleName() + ")";
				}
			}
			log.info("Stand-in " + serviceInterface.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
			return nothing(method.getReturnType());
		});
		return serviceInterface.cast(proxy);
	}

	private static Object nothing(Class<?> type)
	{
		if (!type.isPrimitive() || type == void.class) return null;
		if (type == boolean.class) return false;
		if (type == char.class) return '\0';
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		return 0;
	}
}
