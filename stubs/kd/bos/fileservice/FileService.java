// Stand-in for the host platform's FileService: files kept under a local folder, by their path.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileService {

    private final Path root;

    FileService(Path root) {
        this.root = root;
    }

    public String upload(String path, InputStream in) throws IOException {
        Path target = root.resolve(path);
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        return path;
    }

    public InputStream getInputStream(String path) throws IOException {
        return Files.newInputStream(root.resolve(path));
    }

    public void delete(String path) throws IOException {
        Files.deleteIfExists(root.resolve(path));
    }
}
