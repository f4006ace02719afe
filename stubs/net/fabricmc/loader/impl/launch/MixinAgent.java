// Stand-in of Fabric Loader: a java agent that bootstraps Mixin and applies the mod's mixin configs as classes load.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.impl.ModJson;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Fabric Loader applies mixins inside its Knot class loader; this stub does it from a java agent's
 * transformer instead, so any class loaded before premain adds it, or later redefined, goes
 * unmixed.
 */
public final class MixinAgent {
    /** Classes never handed to Mixin: the JDK, the libraries and the host itself. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/",
        "org/slf4j/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/lwjgl/", "org/apache/",
        "org/jetbrains/", "org/intellij/", "org/codehaus/", "kotlin/", "net/fabricmc/loader/"
    };
    private static final Map<String, Throwable> FAILURES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (String config : ModJson.mixinConfigs(ModJson.read(HostMixinService.loader()))) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        HostMixinService service = (HostMixinService) MixinService.getService();
        transformer = service.getTransformerFactory().createTransformer();
        instrumentation.addTransformer(new Transformer());
    }

    /** True when the agent ran in this JVM (the game must be started with -javaagent). */
    public static boolean isActive() {
        return transformer != null;
    }

    /** Classes whose mixins failed, with the error, in load order. */
    public static Map<String, Throwable> failures() {
        synchronized (FAILURES) {
            return new LinkedHashMap<>(FAILURES);
        }
    }

    /** Called from the static initializer of a class whose mixins failed: using that class fails loudly. */
    public static void failClass(String className) {
        throw new IllegalStateException("Mixin could not be applied to " + className, FAILURES.get(className));
    }

    static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null || skipped(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] result;
                synchronized (transformer) {
                    result = transformer.transformClassBytes(name, name, bytes);
                }
                return result == bytes ? null : result;
            } catch (Throwable error) {
                // The JVM ignores a transformer's exception and loads the class unchanged: report it and make the class
                // fail on first use instead, as a failed mixin crashes the real game.
                FAILURES.put(name, error);
                System.err.println("[Gardevia host] Mixin failed on " + name + ": " + error);
                error.printStackTrace();
                return poisoned(name, bytes);
            }
        }
    }

    private static byte[] poisoned(String name, byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        MethodNode clinit = null;
        for (MethodNode method : node.methods) {
            if (method.name.equals("<clinit>")) {
                clinit = method;
            }
        }
        if (clinit == null) {
            clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            clinit.instructions.add(new InsnNode(Opcodes.RETURN));
            node.methods.add(clinit);
        }
        InsnList fail = new InsnList();
        fail.add(new LdcInsnNode(name));
        fail.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "net/fabricmc/loader/impl/launch/MixinAgent", "failClass",
                "(Ljava/lang/String;)V", false));
        clinit.instructions.insert(fail);
        clinit.maxStack = Math.max(clinit.maxStack, 1);
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }
}
