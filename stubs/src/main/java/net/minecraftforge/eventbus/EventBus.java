// Stand-in for Forge's event bus (net.minecraftforge.eventbus.EventBus): listeners by priority, then in order added.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + method);
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), params[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type is found only when the caller builds the lambda or method reference right
        // before this call; Forge reads it from the consumer itself, so a Consumer held in a
        // variable or a class implementing Consumer of an event type also works there.
        StackWalker.StackFrame caller = StackWalker.getInstance(Set.of(StackWalker.Option.RETAIN_CLASS_REFERENCE))
                .walk(frames -> frames.filter(f -> f.getDeclaringClass() != EventBus.class).findFirst().orElseThrow());
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) lambdaParameter(caller);
        addListener(EventPriority.NORMAL, false, type, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(priority, receiveCanceled, type, event -> listener.accept((T) event)));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type.isInstance(event) && (listener.receiveCanceled || !event.isCanceled())) listener.call.accept(event);
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority.compareTo(listener.priority) <= 0) at++;
        listeners.add(at, listener);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The event type of a lambda or method reference passed straight to addListener: the caller's bytecode has the
     * invokedynamic just before the call, and its bootstrap arguments name the instantiated type "(LSomeEvent;)V".
     */
    private static Class<?> lambdaParameter(StackWalker.StackFrame caller) {
        Class<?> owner = caller.getDeclaringClass();
        try (InputStream in = owner.getClassLoader().getResourceAsStream(owner.getName().replace('.', '/') + ".class")) {
            ByteBuffer b = ByteBuffer.wrap(in.readAllBytes());
            int[] cp = new int[b.getShort(8) & 0xFFFF];
            b.position(10);
            for (int i = 1; i < cp.length; i++) {
                cp[i] = b.position();
                int tag = b.get();
                int size = switch (tag) {
                    case 1 -> 2 + (b.getShort(b.position()) & 0xFFFF);
                    case 7, 8, 16, 19, 20 -> 2;
                    case 15 -> 3;
                    case 5, 6 -> 8;
                    default -> 4;
                };
                b.position(b.position() + size);
                if (tag == 5 || tag == 6) i++;
            }
            b.position(b.position() + 6);
            int interfaces = b.getShort() & 0xFFFF;
            b.position(b.position() + 2 * interfaces);
            skipMembers(b);
            int code = -1;
            for (int n = b.getShort() & 0xFFFF; n > 0; n--) {
                b.getShort();
                String name = utf(b, cp, b.getShort()), descriptor = utf(b, cp, b.getShort());
                boolean match = name.equals(caller.getMethodName()) && descriptor.equals(caller.getDescriptor());
                for (int a = b.getShort() & 0xFFFF; a > 0; a--) {
                    String attribute = utf(b, cp, b.getShort());
                    int length = b.getInt();
                    if (match && attribute.equals("Code")) code = b.position() + 8;
                    b.position(b.position() + length);
                }
            }
            int bci = caller.getByteCodeIndex();
            if (code < 0 || bci < 5 || (b.get(code + bci - 5) & 0xFF) != 0xBA) throw new IllegalArgumentException("no lambda");
            int indy = cp[b.getShort(code + bci - 4) & 0xFFFF];
            int bootstrap = b.getShort(indy + 1) & 0xFFFF;
            for (int a = b.getShort() & 0xFFFF; a > 0; a--) {
                String name = utf(b, cp, b.getShort());
                int length = b.getInt(), next = b.position() + length;
                if (name.equals("BootstrapMethods")) {
                    b.getShort();
                    for (int i = 0; i < bootstrap; i++) {
                        b.getShort();
                        int args = b.getShort() & 0xFFFF;
                        b.position(b.position() + 2 * args);
                    }
                    b.position(b.position() + 4 + 4);
                    String type = utf(b, cp, b.getShort(cp[b.getShort() & 0xFFFF] + 1));
                    String param = type.substring(2, type.indexOf(';'));
                    return Class.forName(param.replace('/', '.'), false, owner.getClassLoader());
                }
                b.position(next);
            }
            throw new IllegalArgumentException("no bootstrap methods");
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot tell the event type of the listener added at " + caller
                    + "; pass a lambda or method reference directly, or use addListener(priority, receiveCanceled, type, listener)", e);
        }
    }

    private static void skipMembers(ByteBuffer b) {
        for (int n = b.getShort() & 0xFFFF; n > 0; n--) {
            b.position(b.position() + 6);
            for (int a = b.getShort() & 0xFFFF; a > 0; a--) {
                b.getShort();
                int length = b.getInt();
                b.position(b.position() + length);
            }
        }
    }

    private static String utf(ByteBuffer b, int[] cp, short index) {
        int at = cp[index & 0xFFFF];
        byte[] bytes = new byte[b.getShort(at + 1) & 0xFFFF];
        b.get(at + 3, bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
