// Stand-in for the host class net.minecraft.server.packs.resources.Resource.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public record Resource(Path path) {
    public InputStream open() throws IOException { return Files.newInputStream(path); }
}
