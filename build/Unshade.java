import java.io.*;
import java.util.jar.*;
import jdk.internal.org.objectweb.asm.*;
import jdk.internal.org.objectweb.asm.commons.*;

/** Rewrites org/jetbrains/kotlin/com/intellij/** to com/intellij/** in a compiler plugin jar. */
public class Unshade {
    public static void main(String[] args) throws IOException {
        String shaded = "org/jetbrains/kotlin/com/intellij/";
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith(shaded) ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (JarInputStream in = new JarInputStream(new FileInputStream(args[0]));
             JarOutputStream out = new JarOutputStream(new FileOutputStream(args[1]))) {
            for (JarEntry e; (e = in.getNextJarEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new JarEntry(e.getName()));
                out.write(bytes);
            }
        }
    }
}
