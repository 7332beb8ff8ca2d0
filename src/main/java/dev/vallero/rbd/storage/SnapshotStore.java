/*
 * Keeps a verified copy of one world directory and can swap it back in for the live world. capture
 * copies the world into a new snapshot folder in a hidden sibling store, records SHA-256 hashes in
 * a manifest, then points CURRENT at it. restore follows CURRENT, copies the snapshot beside the
 * world, checks the hashes and exchanges the directories, keeping the displaced world as a backup.
 * Both refuse symbolic links and junctions.
 */
package dev.vallero.rbd.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

public final class SnapshotStore {
    private final Path world;
    private final Path storage;

    public SnapshotStore(Path world) {
        this.world = world.toAbsolutePath().normalize();
        // A path with no parent or file name is a root; names starting with a dot are refused as
        // well, which keeps this store's own hidden siblings from being used as a world.
        if (this.world.getParent() == null || this.world.getFileName() == null || this.world.getFileName().toString().startsWith(".")) {
            throw new IllegalArgumentException("Invalid world directory");
        }
        // For /saves/MyWorld the store is /saves/.return_by_death/MyWorld.
        this.storage = this.world.getParent().resolve(".return_by_death").resolve(this.world.getFileName());
    }

    public boolean hasCheckpoint() {
        // Any IOException, including a missing CURRENT file or a pointer rejected by current(),
        // counts as having no checkpoint.
        try {
            return Files.isRegularFile(current().resolve("world/level.dat"))
                    && Files.isRegularFile(current().resolve("manifest.properties"));
        } catch (IOException ignored) {
            return false;
        }
    }

    public void capture() throws IOException {
        rejectLinks(world);
        Files.createDirectories(storage);
        rejectLinks(storage);
        String id = "snapshot-" + UUID.randomUUID();
        Path generation = storage.resolve(id);
        Path image = generation.resolve("world");
        copyTree(world, image);
        // The check runs on the copy, so a failure here leaves a partial snapshot folder, which
        // the cleanup of a later successful capture deletes.
        if (!Files.isRegularFile(image.resolve("level.dat"))) {
            throw new IOException("World has no level.dat");
        }
        Properties manifest = fingerprints(image);
        try (OutputStream out = Files.newOutputStream(generation.resolve("manifest.properties"))) {
            manifest.store(out, "Return By Death SHA-256");
        }
        // Switch the CURRENT pointer only once the snapshot is complete
        Path pointer = storage.resolve("CURRENT.tmp");
        // Writing a temporary file and renaming it over CURRENT lets a reader see either the old
        // id or the new one, not a half-written pointer, wherever the move is atomic.
        Files.writeString(pointer, id);
        moveReplacing(pointer, storage.resolve("CURRENT"));
        // Other snapshot folders are deleted only after the pointer has moved, so an interrupted
        // capture still leaves the previous checkpoint reachable.
        cleanup("snapshot-", generation);
    }

    public Path restore() throws IOException {
        rejectLinks(world);
        rejectLinks(storage);
        Path generation = current();
        Properties expected = new Properties();
        try (InputStream in = Files.newInputStream(generation.resolve("manifest.properties"))) {
            expected.load(in);
        }
        // Staging beside the world leaves the live world untouched until the copy has been
        // verified.
        Path staged = world.resolveSibling(".rbd-restore-" + UUID.randomUUID());
        copyTree(generation.resolve("world"), staged);
        // Properties.equals compares the whole path-to-hash map, so a missing, extra or altered
        // file fails; directories are not hashed, so empty folders are not compared.
        if (!Files.isRegularFile(staged.resolve("level.dat")) || !expected.equals(fingerprints(staged))) {
            deleteTree(staged);
            throw new IOException("Checkpoint checksum mismatch; original world was not changed");
        }

        Path backup = storage.resolve("before-return-" + UUID.randomUUID());
        // The world is moved out before the staged copy moves in; if that second move fails the
        // backup is moved back, and if that fails too the exception names the backup path.
        Files.move(world, backup);
        try {
            Files.move(staged, world);
        } catch (IOException failure) {
            try {
                Files.move(backup, world);
            } catch (IOException recoveryFailure) {
                failure.addSuppressed(recoveryFailure);
            }
            throw new IOException("Restore failed. Recovery directory: " + backup, failure);
        }
        cleanup("before-return-", backup);
        return backup;
    }

    private Path current() throws IOException {
        String id = Files.readString(storage.resolve("CURRENT")).trim();
        // UUID.toString gives 36 lowercase hex digits and hyphens, so real ids match, while a
        // pointer containing separators or .. cannot resolve outside storage.
        if (!id.matches("snapshot-[0-9a-f\\-]{36}")) {
            throw new IOException("Invalid checkpoint pointer");
        }
        return storage.resolve(id);
    }

    /**
     * Deletion errors are ignored, so a failed delete does not fail a capture or restore that
     * already succeeded; leftovers are retried by the next call with the same prefix.
     */
    private void cleanup(String prefix, Path keep) {
        try (Stream<Path> entries = Files.list(storage)) {
            for (Path entry : entries.filter(p -> p.getFileName().toString().startsWith(prefix)).toList()) {
                if (!entry.equals(keep)) {
                    try {
                        deleteTree(entry);
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void moveReplacing(Path from, Path to) throws IOException {
        try {
            Files.move(from, to, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void rejectLinks(Path path) throws IOException {
        // Every ancestor up to the root is checked, so a link anywhere above the path is refused;
        // isOther catches entries that are not a regular file, directory or symbolic link.
        for (Path part = path; part != null; part = part.getParent()) {
            if (Files.isSymbolicLink(part) || Files.exists(part, LinkOption.NOFOLLOW_LINKS)
                    && Files.readAttributes(part, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isOther()) {
                throw new IOException("Symbolic links and junctions are not supported: " + part);
            }
        }
    }

    private static void copyTree(Path source, Path target) throws IOException {
        rejectLinks(source);
        Files.walkFileTree(source, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                rejectLinks(dir);
                Files.createDirectories(target.resolve(source.relativize(dir)));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // The world's lock file is held by the running game and is not copied
                if (source.relativize(file).toString().equals("session.lock")) {
                    // Only a top-level session.lock matches, since the relative path must equal
                    // that name exactly.
                    return FileVisitResult.CONTINUE;
                }
                if (!attrs.isRegularFile() || attrs.isSymbolicLink()) {
                    throw new IOException("Unsupported world entry: " + file);
                }
                // Without REPLACE_EXISTING the copy fails if a file already exists; both callers
                // copy into fresh UUID-named folders.
                Files.copy(file, target.resolve(source.relativize(file)), StandardCopyOption.COPY_ATTRIBUTES);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    private static Properties fingerprints(Path root) throws IOException {
        Properties result = new Properties();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS)).toList()) {
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                try (InputStream in = Files.newInputStream(file)) {
                    byte[] buffer = new byte[65536];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, count);
                    }
                }
                // Keys use forward slashes, so a\b.dat and a/b.dat give the same key whichever
                // separator the walk produced.
                result.setProperty(root.relativize(file).toString().replace('\\', '/'), HexFormat.of().formatHex(digest.digest()));
            }
        }
        return result;
    }

    private static void deleteTree(Path root) throws IOException {
        // Files are deleted as they are visited and each directory only after its contents; a
        // listing error is rethrown instead of deleting the directory.
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException error) throws IOException {
                if (error != null) {
                    throw error;
                }
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
