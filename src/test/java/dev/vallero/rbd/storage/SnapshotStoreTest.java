/*
 * Exercises the snapshot store on a small world folder, A, holding level.dat and a region file
 * inside a temporary saves folder. Snapshots are kept under .return_by_death/A beside the world,
 * where the file CURRENT names the snapshot folder whose world subfolder holds the copy. Each test
 * captures, then changes the world or the snapshot and checks what restore, hasCheckpoint or the
 * constructor does.
 */
package dev.vallero.rbd.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnapshotStoreTest {
    @TempDir
    Path saves;

    private Path world() throws IOException {
        Path world = saves.resolve("A");
        Files.createDirectories(world.resolve("region"));
        Files.writeString(world.resolve("level.dat"), "level");
        Files.writeString(world.resolve("region/r.0.0.mca"), "chunks");
        return world;
    }

    @Test
    void restorePutsTheCapturedWorldBack() throws IOException {
        Path world = world();
        SnapshotStore store = new SnapshotStore(world);
        store.capture();
        Files.writeString(world.resolve("level.dat"), "changed");
        Files.writeString(world.resolve("added.dat"), "new");
        // restore returns the folder it moved the pre-restore world to, here with level.dat
        // reading changed.
        Path backup = store.restore();
        assertEquals("level", Files.readString(world.resolve("level.dat")));
        assertFalse(Files.exists(world.resolve("added.dat")));
        assertEquals("changed", Files.readString(backup.resolve("level.dat")));
    }

    @Test
    void alteredSnapshotIsRefusedAndTheWorldStays() throws IOException {
        Path world = world();
        SnapshotStore store = new SnapshotStore(world);
        store.capture();
        Path storage = saves.resolve(".return_by_death/A");
        // Follows CURRENT to the live snapshot and rewrites its copy of the region file.
        Files.writeString(storage.resolve(Files.readString(storage.resolve("CURRENT")) + "/world/region/r.0.0.mca"), "altered");
        Files.writeString(world.resolve("level.dat"), "changed");
        // The altered copy is caught before anything is replaced, so the world still reads
        // changed.
        assertThrows(IOException.class, store::restore);
        assertEquals("changed", Files.readString(world.resolve("level.dat")));
    }

    @Test
    void badPointersDotNamesAndLinksAreRefused() throws IOException {
        Path world = world();
        SnapshotStore store = new SnapshotStore(world);
        assertFalse(store.hasCheckpoint());
        store.capture();
        assertTrue(store.hasCheckpoint());
        // A CURRENT that climbs out of the store with .. no longer counts as a checkpoint.
        Files.writeString(saves.resolve(".return_by_death/A/CURRENT"), "../../A");
        assertFalse(store.hasCheckpoint());
        // A world folder whose name starts with a dot is refused when the store is built.
        assertThrows(IllegalArgumentException.class, () -> new SnapshotStore(saves.resolve(".hidden")));
        // A symbolic link inside the world makes capture fail with IOException.
        Files.createSymbolicLink(world.resolve("link"), world.resolve("level.dat"));
        assertThrows(IOException.class, store::capture);
    }
}
