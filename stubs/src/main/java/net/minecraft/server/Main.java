// Stand-in for the host class net.minecraft.server.Main.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class Main {
    public static void main(String[] args) throws Exception {
        // Unlike Minecraft's, args[0] must name the mod class to load.
        MinecraftServer server = new MinecraftServer(Class.forName(args[0]), Path.of(""));
        System.out.println("Server ready; one command a line, stop to end");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; server.isRunning() && (line = in.readLine()) != null; ) {
            String answer = line.isBlank() ? "" : server.runCommand(line.trim());
            if (!answer.isEmpty()) {
                System.out.println(answer);
            }
        }
    }
}
