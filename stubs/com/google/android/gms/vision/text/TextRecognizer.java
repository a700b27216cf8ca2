/*
 * Stand-in for Play services' on-device TextRecognizer (its engine runs inside Google Play services
 * on a device, which isn't here). It hands the work on to Debian's OCR engine: the frame's bitmap is
 * written to a temporary PNG and the `tesseract` command (package tesseract-ocr) reads it; each block
 * of the text it prints (blocks are separated by blank lines) becomes one TextBlock.
 * isOperational() tells whether the command runs.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {

    public boolean isOperational() {
        try {
            return run("--version") != null;
        } catch (IOException e) {
            return false;
        }
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String text = run(png.getPath(), "stdout");
            for (String block : text == null ? new String[0] : text.trim().split("\\n\\s*\\n")) {
                if (!block.trim().isEmpty()) {
                    blocks.append(blocks.size(), new TextBlock(block.trim()));
                }
            }
        } catch (IOException e) {
            // no text read
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        return blocks;
    }

    /**
     * Does nothing in this stub, where Play services' recognizer frees its native detector.
     */
    public void release() {
    }

    /** Runs tesseract with the arguments; its output, or null when it fails. */
    private static String run(String... args) throws IOException {
        String[] command = new String[args.length + 1];
        command[0] = "tesseract";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return process.waitFor() == 0 ? out : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static class Builder {
        /**
         * The context is ignored here, unlike Play services, which uses it to set up the detector.
         */
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
