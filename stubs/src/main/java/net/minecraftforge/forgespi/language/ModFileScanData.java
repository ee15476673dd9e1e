// Stand-in for Forge's ModFileScanData (net.minecraftforge.forgespi.language.ModFileScanData): the class annotations of one
// mod file, read from its class files (runtime-visible class annotations only).
package net.minecraftforge.forgespi.language;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ModFileScanData {
    private final Path root;
    private Set<AnnotationData> annotations;

    public ModFileScanData(Path root) {
        this.root = root;
    }

    public synchronized Set<AnnotationData> getAnnotations() {
        if (annotations != null) return annotations;
        Set<AnnotationData> found = new LinkedHashSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                Type type = Type.getObjectType(reader.getClassName());
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (visible) found.add(new AnnotationData(Type.getType(descriptor), type, type.getClassName()));
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        annotations = found;
        return found;
    }

    /**
     * Unlike Forge's record, this one carries no target element type and no annotation values, and
     * only annotations on classes are gathered, never those on fields or methods.
     */
    public record AnnotationData(Type annotationType, Type clazz, String memberName) {
    }
}
