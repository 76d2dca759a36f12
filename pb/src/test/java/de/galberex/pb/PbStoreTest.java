/*
 * Checks PbStore, built through its builder as addressed text values and nested stores with a
 * braced text form, and the array form whose entries are addressed by position. It covers typed
 * lookups that give empty on a mismatch and a long lookup that throws when the text does not
 * parse.
 */
package de.galberex.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PbStoreTest {

    private static final PbStoreAddress NAME = PbStoreAddress.newInstance("name");
    private static final PbStoreAddress USAGE = PbStoreAddress.newInstance("usage");

    @Test
    void entriesAndText() throws Exception {
        final PbStore usage = PbStore.Builder.newInstance()
            .setValueLong(PbStoreAddress.newInstance("init"), 0)
            .setValueLong(PbStoreAddress.newInstance("used"), 5)
            .build();
        final PbStore store = PbStore.Builder.newInstance()
            .setValue(NAME, "Old")
            .setStore(USAGE, usage)
            .setValue(NAME, "Eden")
            .build();
        // Setting name again replaced Old but kept the entry in its first place, so name still
        // precedes usage and length is 2.
        assertEquals("{name=Eden, usage={init=0, used=5}}", store.toString());
        assertEquals(2, store.length());
        assertEquals("Eden", store.getValue(NAME).get());
        // Lookups are typed: reading a value where a store sits, or a store where a value sits,
        // gives empty.
        assertFalse(store.getValue(USAGE).isPresent());
        assertFalse(store.getStore(NAME).isPresent());
        assertEquals(5L, store.getStore(USAGE).get().getValueLong(PbStoreAddress.newInstance("used")).get());
        assertFalse(store.getValueLong(PbStoreAddress.newInstance("missing")).isPresent());
        assertEquals(1, store.stores().size());

        final PbStore array = PbStore.Builder.newArrayInstance().appendStore(usage).appendStore(store).build();
        assertEquals("[{init=0, used=5}, {name=Eden, usage={init=0, used=5}}]", array.toString());
        // Array entries are addressed by their position as text, so address 1 finds the second
        // appended store.
        assertEquals(store.toString(), array.getStore(PbStoreAddress.newInstance("1")).get().toString());
    }

    @Test
    void valueThatIsNoLong() {
        final PbStore store = PbStore.Builder.newInstance().setValue(NAME, "12x").build();
        // Text that does not parse as a long throws PbRestorationException, while a missing
        // address gives empty.
        assertThrows(PbRestorationException.class, () -> store.getValueLong(NAME));
    }
}
