package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class attr {
        public static final int borderAlpha = 2130772261;
        public static final int borderColor = 2130772254;
        public static final int borderLength = 2130772257;
        public static final int borderWidth = 2130772256;
        public static final int cornerRadius = 2130772259;
        public static final int finderOffset = 2130772262;
        public static final int laserColor = 2130772253;
        public static final int laserEnabled = 2130772252;
        public static final int maskColor = 2130772255;
        public static final int roundedCorner = 2130772258;
        public static final int shouldScaleToFill = 2130772251;
        public static final int squaredFinder = 2130772260;
    }

    public static final class color {
        public static final int viewfinder_border = 2131558629;
        public static final int viewfinder_laser = 2131558630;
        public static final int viewfinder_mask = 2131558631;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361792;
        public static final int viewfinder_border_width = 2131361793;
    }

    public static final class styleable {
        public static final int BarcodeScannerView_borderAlpha = 10;
        public static final int BarcodeScannerView_borderColor = 3;
        public static final int BarcodeScannerView_borderLength = 6;
        public static final int BarcodeScannerView_borderWidth = 5;
        public static final int BarcodeScannerView_cornerRadius = 8;
        public static final int BarcodeScannerView_finderOffset = 11;
        public static final int BarcodeScannerView_laserColor = 2;
        public static final int BarcodeScannerView_laserEnabled = 1;
        public static final int BarcodeScannerView_maskColor = 4;
        public static final int BarcodeScannerView_roundedCorner = 7;
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        public static final int BarcodeScannerView_squaredFinder = 9;
        public static final int[] BarcodeScannerView = {2130772251, 2130772252, 2130772253, 2130772254, 2130772255,
                2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262};
    }
}
