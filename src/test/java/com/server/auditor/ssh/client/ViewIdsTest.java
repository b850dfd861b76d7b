/*
 * Reads every pinned id entry from the app's public resource file and checks that its value equals
 * both the ViewIds constant and the generated R.id field of the same name. A name missing from
 * either class makes getField throw and fails the test.
 */
package com.server.auditor.ssh.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every findViewById of the app rests on R.id.x == ViewIds.x for each id name the code reads. */
public class ViewIdsTest {
    @Test
    public void everyPinnedIdOfResEqualsItsViewIdsValue() throws Exception {
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher m = Pattern.compile("<public type=\"id\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"").matcher(pins);
        int checked = 0;
        while (m.find()) {
            String name = m.group(1);
            // Parsing as long and then casting keeps the low 32 bits, so a value above 0x7fffffff
            // becomes its int bit pattern instead of throwing as Integer.parseInt would.
            int pinned = (int) Long.parseLong(m.group(2), 16);
            assertEquals(name, pinned, ViewIds.class.getField(name).getInt(null));
            assertEquals(name, pinned, R.id.class.getField(name).getInt(null));
            checked++;
        }
        // The floor of 400 makes the test fail if the pattern stops matching, rather than passing
        // after zero checks.
        assertTrue("pins read: " + checked, checked >= 400);
    }
}
