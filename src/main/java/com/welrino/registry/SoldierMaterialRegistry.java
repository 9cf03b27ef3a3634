package com.welrino.registry;

import com.welrino.entity.SoldierColor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The soldier materials, i.e. the teams. Each SoldierColor gives one material named in lower
 * case, e.g. red_concrete, registered in the enum's order.
 */
public class SoldierMaterialRegistry {
    private static final Map<String, SoldierColor> MATERIALS = new LinkedHashMap<>();

    static {
        for (SoldierColor color : SoldierColor.values()) {
            MATERIALS.put(color.name().toLowerCase(Locale.ROOT), color);
        }
    }

    // A new list in registration order, so callers cannot change the registry
    public static List<String> getAllMaterialNames() {
        return new ArrayList<>(MATERIALS.keySet());
    }

    public static boolean hasMaterial(String name) {
        return MATERIALS.containsKey(name);
    }

    // Null for an unknown material
    public static SoldierColor getColor(String name) {
        return MATERIALS.get(name);
    }
}
