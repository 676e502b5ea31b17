/* Stand-in of the host platform: entity types, read from "metadata/<entity>.txt" where the form ships one. */
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> HIDDEN = new ConcurrentHashMap<>();

    public static DynamicObjectType getDataEntityType(String entityNumber) {
        return TYPES.computeIfAbsent(entityNumber, EntityMetadataCache::load);
    }

    /** The form's controls hidden at design. */
    public static List<String> getHiddenControls(String formId) {
        getDataEntityType(formId);
        return HIDDEN.getOrDefault(formId, Collections.emptyList());
    }

    /**
     * Each line: entity, parent entity ("-" for none), then fields as name[:kind[:base entity]];
     * a line "hidden" names the controls hidden at design.
     */
    private static DynamicObjectType load(String entityNumber) {
        DynamicObjectType root = new DynamicObjectType(entityNumber, null);
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + entityNumber + ".txt");
        if (in == null) {
            return root;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 2 || words[0].startsWith("#")) {
                    continue;
                } else if ("hidden".equals(words[0])) {
                    HIDDEN.put(entityNumber, Arrays.asList(words).subList(1, words.length));
                    continue;
                }
                DynamicObjectType type = "-".equals(words[1]) ? root : new DynamicObjectType(words[0], root.findType(words[1]));
                for (int i = 2; i < words.length; i++) {
                    String[] field = words[i].split(":");
                    type.addProperty(field[0], field.length > 1 ? field[1].charAt(0) : 's', field.length > 2 ? field[2] : null);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return root;
    }
}
