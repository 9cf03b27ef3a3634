// Stand-in for the host class net.minecraft.commands.arguments.coordinates.Vec3Argument.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

// Three numbers; one prefixed with ~ is relative to the source's position (a bare ~ is +0).
public class Vec3Argument implements ArgumentType<double[]> {
    public static Vec3Argument vec3() { return new Vec3Argument(); }

    // Parsed as x, y, z and then 1 or 0 for each: relative or not.
    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        double[] c = context.getArgument(name, double[].class);
        Vec3 at = context.getSource().getPosition();
        return new Vec3(c[0] + c[3] * at.x, c[1] + c[4] * at.y, c[2] + c[5] * at.z);
    }

    @Override
    public double[] parse(StringReader reader) throws CommandSyntaxException {
        double[] c = new double[6];
        for (int i = 0; i < 3; i++) {
            if (i > 0 && (!reader.canRead() || reader.peek() != ' ')) {
                throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
            }
            reader.setCursor(reader.getCursor() + (i > 0 ? 1 : 0));
            if (reader.canRead() && reader.peek() == '~') {
                c[i + 3] = 1;
                reader.skip();
            }
            if (c[i + 3] == 0 || reader.canRead() && reader.peek() != ' ') {
                c[i] = reader.readDouble();
            }
        }
        return c;
    }
}
