import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Writes the copy of android-all that the Kotlin compile reads: the same jar without its
 * META-INF/*.kotlin_module entries, whose newer metadata the Kotlin 1.2 compiler cannot read.
 * Run by exec-maven-plugin (pom.xml) as a single-file program: java KotlinAndroidAll.java IN OUT.
 * Does nothing when OUT is newer than IN. The other entries are copied as they are.
 */
public class KotlinAndroidAll {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) {
            return;
        }
        Files.createDirectories(out.getParent());
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + tmp.toUri()), Map.of())) {
            List<Path> modules = new ArrayList<>();
            try (Stream<Path> entries = Files.list(zip.getPath("/META-INF"))) {
                entries.filter(p -> p.toString().endsWith(".kotlin_module")).forEach(modules::add);
            }
            for (Path module : modules) {
                Files.delete(module);
            }
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
    }
}
