/*
 * Holds Android styleable data as static constants: int arrays of attribute resource ids, and int
 * indices into those arrays. A view passes one array to Context.obtainStyledAttributes and gets
 * back a TypedArray whose slots follow that array's order; it then reads slot i with a getter such
 * as getInt(index, default). An index is only meaningful next to the array it was counted against,
 * so the array passed in and the constant read back have to match. Nothing here changes at run
 * time and no instance is ever made.
 */
package com.google.android.material;

/**
 * A final class with a private constructor, so it is never subclassed or instantiated and is only
 * read through its static fields.
 */
public final class R$styleable {
   /**
    * Each int field is a compile-time constant, so javac copies its value into any class that
    * reads it, and a changed value here reaches callers only when they are recompiled. A value is
    * a zero-based slot: for example, read against the eight-entry array a, index 7 reaches its
    * last entry, 2130903688, while against the two-entry array j the same 7 would be past the end.
    */
   public static final int A = 7;
   public static final int A0 = 24;
   public static final int A1 = 1;
   public static final int A2 = 3;
   public static final int A3 = 11;
   public static final int A4 = 13;
   public static final int A5 = 25;
   /**
    * B0 and A5 both hold 25, and many other names share values; a number alone does not tell which
    * array it belongs to, only the pairing used by the reader does.
    */
   public static final int B0 = 25;
   public static final int B1 = 2;
   public static final int B2 = 4;
   public static final int B3 = 12;
   public static final int B4 = 14;
   public static final int B5 = 26;
   public static final int C = 0;
   public static final int C0 = 26;
   public static final int C1 = 3;
   public static final int C2 = 5;
   public static final int C3 = 13;
   public static final int C4 = 15;
   public static final int C5 = 27;
   public static final int D = 1;
   public static final int D0 = 27;
   public static final int D1 = 4;
   public static final int D2 = 6;
   public static final int D3 = 14;
   public static final int D4 = 16;
   public static final int D5 = 28;
   public static final int E = 2;
   public static final int E0 = 28;
   public static final int E1 = 5;
   public static final int E2 = 7;
   public static final int E3 = 15;
   public static final int E4 = 17;
   public static final int E5 = 29;
   public static final int F = 3;
   public static final int F0 = 29;
   public static final int F1 = 6;
   public static final int F2 = 8;
   public static final int F3 = 16;
   public static final int F4 = 18;
   public static final int F5 = 30;
   public static final int G = 4;
   public static final int G0 = 30;
   public static final int G1 = 7;
   public static final int G3 = 17;
   public static final int G4 = 19;
   public static final int G5 = 31;
   public static final int H = 5;
   public static final int H0 = 31;
   public static final int H1 = 8;
   /**
    * An index of 0 selects the first id in whichever array it is read against; H2, L3, N3, N4 and
    * others all hold it.
    */
   public static final int H2 = 0;
   public static final int H3 = 18;
   public static final int H4 = 20;
   public static final int H5 = 32;
   public static final int I = 6;
   public static final int I0 = 32;
   public static final int I1 = 9;
   public static final int I2 = 1;
   public static final int I3 = 19;
   public static final int I4 = 21;
   public static final int I5 = 33;
   public static final int J = 7;
   public static final int J0 = 33;
   public static final int J1 = 10;
   public static final int J2 = 2;
   public static final int J3 = 20;
   public static final int J4 = 22;
   public static final int J5 = 34;
   public static final int K = 8;
   public static final int K0 = 34;
   public static final int K1 = 11;
   public static final int K2 = 3;
   public static final int K4 = 23;
   public static final int K5 = 35;
   public static final int L = 9;
   public static final int L0 = 35;
   public static final int L1 = 14;
   public static final int L2 = 4;
   public static final int L3 = 0;
   public static final int L4 = 24;
   public static final int L5 = 36;
   public static final int M = 10;
   public static final int M0 = 37;
   public static final int M1 = 15;
   public static final int M2 = 5;
   public static final int M5 = 37;
   public static final int N = 11;
   public static final int N0 = 38;
   public static final int N2 = 6;
   public static final int N3 = 0;
   public static final int N4 = 0;
   public static final int N5 = 38;
   public static final int O0 = 39;
   public static final int O1 = 0;
   public static final int O2 = 7;
   public static final int O4 = 1;
   public static final int O5 = 39;
   public static final int P = 0;
   public static final int P2 = 8;
   public static final int P3 = 0;
   public static final int P4 = 2;
   /**
    * P5 through W5 run from 40 to 49, and the largest array, a5, holds 50 entries. The next
    * largest, b0, holds 40, so for it any of these values would fall past its last slot, 39.
    */
   public static final int P5 = 40;
   public static final int Q = 1;
   public static final int Q0 = 0;
   public static final int Q1 = 0;
   public static final int Q2 = 9;
   public static final int Q3 = 1;
   public static final int Q4 = 3;
   public static final int Q5 = 41;
   public static final int R = 2;
   public static final int R0 = 1;
   public static final int R1 = 1;
   public static final int R3 = 2;
   public static final int R4 = 4;
   public static final int R5 = 42;
   public static final int S = 3;
   public static final int S0 = 2;
   public static final int S2 = 0;
   public static final int S3 = 3;
   public static final int S4 = 5;
   /**
    * S5 jumps from R5's 42 to 45; the indices are not a gapless run, so a next value cannot be
    * found by counting on from a neighbour.
    */
   public static final int S5 = 45;
   public static final int T = 4;
   public static final int T0 = 3;
   public static final int T1 = 0;
   public static final int T2 = 1;
   public static final int T3 = 4;
   public static final int T4 = 6;
   public static final int T5 = 46;
   public static final int U = 5;
   public static final int U0 = 4;
   public static final int U1 = 1;
   public static final int U2 = 2;
   public static final int U3 = 5;
   public static final int U4 = 7;
   public static final int U5 = 47;
   public static final int V = 6;
   public static final int V0 = 5;
   public static final int V1 = 2;
   public static final int V2 = 3;
   public static final int V3 = 6;
   public static final int V4 = 8;
   public static final int V5 = 48;
   public static final int W = 7;
   public static final int W2 = 4;
   public static final int W3 = 7;
   public static final int W4 = 9;
   public static final int W5 = 49;
   public static final int X = 8;
   public static final int X0 = 0;
   public static final int X1 = 0;
   public static final int X2 = 8;
   public static final int X3 = 8;
   public static final int X4 = 10;
   public static final int Y = 9;
   public static final int Y0 = 1;
   public static final int Y1 = 1;
   public static final int Y2 = 9;
   public static final int Y3 = 9;
   public static final int Y4 = 12;
   /**
    * Y5, Z5 and a6 restart at 0, 1 and 2, consistent with the earliest slots of a short array
    * rather than the end of a long one.
    */
   public static final int Y5 = 0;
   public static final int Z0 = 2;
   public static final int Z1 = 2;
   public static final int Z4 = 14;
   public static final int Z5 = 1;
   public static final int a0 = 3;
   public static final int a1 = 3;
   public static final int a2 = 3;
   public static final int a3 = 0;
   public static final int a4 = 0;
   public static final int a6 = 2;
   public static final int b = 0;
   public static final int b1 = 4;
   public static final int b3 = 1;
   public static final int b4 = 1;
   public static final int b5 = 0;
   public static final int c = 1;
   public static final int c0 = 0;
   public static final int c1 = 5;
   public static final int c2 = 0;
   public static final int c4 = 2;
   public static final int c5 = 1;
   public static final int d = 2;
   public static final int d0 = 1;
   public static final int d1 = 6;
   public static final int d2 = 1;
   public static final int d3 = 0;
   public static final int d4 = 3;
   public static final int d5 = 2;
   public static final int e = 3;
   public static final int e0 = 2;
   public static final int e1 = 7;
   public static final int e2 = 2;
   public static final int e4 = 4;
   public static final int e5 = 3;
   public static final int f = 4;
   public static final int f0 = 3;
   public static final int f1 = 8;
   public static final int f2 = 3;
   public static final int f3 = 0;
   public static final int f4 = 5;
   public static final int f5 = 4;
   public static final int g = 5;
   public static final int g0 = 4;
   public static final int g1 = 9;
   public static final int g2 = 4;
   public static final int g3 = 1;
   public static final int g5 = 5;
   public static final int h = 6;
   public static final int h0 = 5;
   public static final int h1 = 10;
   public static final int h2 = 5;
   public static final int h4 = 0;
   public static final int h5 = 6;
   public static final int i = 7;
   public static final int i0 = 6;
   public static final int i1 = 11;
   public static final int i2 = 6;
   public static final int i3 = 0;
   public static final int i5 = 7;
   public static final int j0 = 7;
   public static final int j1 = 12;
   public static final int j2 = 7;
   public static final int j3 = 1;
   public static final int j4 = 0;
   public static final int j5 = 8;
   public static final int k = 0;
   public static final int k0 = 8;
   public static final int k1 = 13;
   public static final int k2 = 8;
   public static final int k4 = 1;
   public static final int k5 = 9;
   public static final int l = 1;
   public static final int l0 = 9;
   public static final int l1 = 14;
   public static final int l2 = 9;
   public static final int l3 = 0;
   public static final int l4 = 2;
   public static final int l5 = 10;
   public static final int m0 = 10;
   public static final int m1 = 15;
   public static final int m2 = 10;
   public static final int m3 = 1;
   public static final int m5 = 11;
   public static final int n = 0;
   public static final int n0 = 11;
   public static final int n2 = 11;
   public static final int n3 = 2;
   public static final int n4 = 0;
   public static final int n5 = 12;
   public static final int o = 1;
   public static final int o0 = 12;
   public static final int o1 = 0;
   public static final int o2 = 12;
   public static final int o4 = 1;
   public static final int o5 = 13;
   public static final int p = 2;
   public static final int p0 = 13;
   public static final int p1 = 1;
   public static final int p2 = 13;
   public static final int p3 = 0;
   public static final int p4 = 2;
   public static final int p5 = 14;
   public static final int q = 3;
   public static final int q0 = 14;
   public static final int q2 = 14;
   public static final int q3 = 1;
   public static final int q4 = 3;
   public static final int q5 = 15;
   public static final int r = 4;
   public static final int r0 = 15;
   public static final int r1 = 1;
   public static final int r2 = 15;
   public static final int r3 = 2;
   public static final int r4 = 4;
   public static final int r5 = 16;
   public static final int s0 = 16;
   public static final int s1 = 2;
   public static final int s2 = 18;
   public static final int s3 = 3;
   public static final int s4 = 5;
   public static final int s5 = 17;
   public static final int t = 0;
   public static final int t0 = 17;
   public static final int t1 = 3;
   public static final int t2 = 19;
   public static final int t3 = 4;
   public static final int t4 = 6;
   public static final int t5 = 18;
   public static final int u = 1;
   public static final int u0 = 18;
   public static final int u1 = 4;
   public static final int u3 = 5;
   public static final int u4 = 7;
   public static final int u5 = 19;
   public static final int v = 2;
   public static final int v0 = 19;
   public static final int v2 = 0;
   public static final int v3 = 6;
   public static final int v4 = 8;
   public static final int v5 = 20;
   public static final int w = 3;
   public static final int w0 = 20;
   public static final int w1 = 0;
   public static final int w2 = 1;
   public static final int w3 = 7;
   public static final int w4 = 9;
   public static final int w5 = 21;
   public static final int x = 4;
   public static final int x0 = 21;
   public static final int x1 = 1;
   public static final int x3 = 8;
   public static final int x4 = 10;
   public static final int x5 = 22;
   public static final int y = 5;
   public static final int y0 = 22;
   public static final int y2 = 1;
   public static final int y3 = 9;
   public static final int y4 = 11;
   public static final int y5 = 23;
   public static final int z = 6;
   public static final int z0 = 23;
   public static final int z1 = 0;
   public static final int z2 = 2;
   public static final int z3 = 10;
   public static final int z4 = 12;
   public static final int z5 = 24;
   /**
    * The attribute id arrays begin here; final fixes only the reference, so all readers share one
    * instance of each array. Array a has eight entries, so indices 0 through 7 are in range for
    * it.
    */
   public static final int[] a = new int[]{16842964, 16843919, 16844096, 2130903284, 2130903304, 2130903551, 2130903552, 2130903688};
   /**
    * Two entries, so only indices 0 and 1 address a slot when a TypedArray is obtained with this
    * array.
    */
   public static final int[] j = new int[]{2130903549, 2130903550};
   public static final int[] m = new int[]{2130903093, 2130903103, 2130903105, 2130903598, 2130903608};
   public static final int[] s = new int[]{2130903101, 2130903284, 2130903314, 2130903315, 2130903316, 2130903317, 2130903318, 2130903352};
   /**
    * B and o3 both contain 2130903375, 2130903380 and 2130903381 but at different positions, so an
    * index counted for one array does not carry over to the other.
    */
   public static final int[] B = new int[]{2130903101, 2130903284, 2130903375, 2130903378, 2130903380, 2130903381, 2130903384, 2130903396, 2130903397, 2130903398, 2130903487, 2130903601};
   public static final int[] O = new int[]{16843840, 2130903101, 2130903111, 2130903112, 2130903113, 2130903114, 2130903116, 2130903117, 2130903118, 2130903653, 2130903656};
   /**
    * Thirteen entries: two in the lower id range, then eleven in the higher one, giving valid
    * indices 0 through 12.
    */
   public static final int[] Z = new int[]{16843071, 16843072, 2130903148, 2130903149, 2130903150, 2130903152, 2130903153, 2130903154, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234};
   /**
    * Forty entries, valid indices 0 through 39, which makes b0 the second largest array here; its
    * first id, 16842804, also leads k3 and X5.
    */
   public static final int[] b0 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903160, 2130903161, 2130903163, 2130903165, 2130903166, 2130903167, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903180, 2130903181, 2130903182, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903296, 2130903350, 2130903361, 2130903365, 2130903643, 2130903653, 2130903656, 2130903660, 2130903754, 2130903757};
   public static final int[] P0 = new int[]{2130903159, 2130903176, 2130903177, 2130903178, 2130903665, 2130903666};
   public static final int[] W0 = new int[]{2130903195, 2130903196, 2130903235, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903644, 2130903646, 2130903689, 2130903769, 2130903770, 2130903780};
   public static final int[] n1 = new int[]{2130903494, 2130903495};
   public static final int[] q1 = new int[]{2130903284, 2130903312, 2130903350, 2130903660, 2130903663};
   public static final int[] v1 = new int[]{2130903109, 2130903110};
   public static final int[] y1 = new int[]{2130903101, 2130903102, 2130903119, 2130903284, 2130903296, 2130903319, 2130903320, 2130903350, 2130903359, 2130903599, 2130903628, 2130903643, 2130903653, 2130903656, 2130903660, 2130903790};
   /**
    * A single entry, so only index 0 applies; the same id, 2130903109, is also slot 0 of v1,
    * showing that one attribute can appear in several arrays.
    */
   public static final int[] N1 = new int[]{2130903109};
   public static final int[] P1 = new int[]{2130903392, 2130903554};
   public static final int[] S1 = new int[]{16843017, 16843264, 2130903339};
   public static final int[] W1 = new int[]{2130903094, 2130903095, 2130903096, 2130903097};
   /**
    * b2 and G2 start with the same four ids, 16843191 to 16843194, so indices 0 through 3 reach
    * the same attributes in either array, while their later slots differ.
    */
   public static final int[] b2 = new int[]{16843191, 16843192, 16843193, 16843194, 16843237, 2130903101, 2130903102, 2130903243, 2130903284, 2130903360, 2130903362, 2130903363, 2130903364, 2130903366, 2130903367, 2130903643, 2130903653, 2130903656, 2130903690, 2130903691};
   public static final int[] u2 = new int[]{2130903158, 2130903666};
   public static final int[] x2 = new int[]{16843277, 2130903256, 2130903257, 2130903258, 2130903259, 2130903634, 2130903804, 2130903805, 2130903806};
   public static final int[] G2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903376, 2130903385, 2130903386, 2130903393, 2130903394, 2130903398};
   public static final int[] R2 = new int[]{16843237, 2130903151, 2130903160, 2130903162, 2130903643, 2130903653, 2130903656, 2130903684, 2130903690, 2130903691};
   public static final int[] Z2 = new int[]{2130903146, 2130903791};
   /**
    * c3 and g4 hold the same single id, which is also the second entry of Z2; they are still
    * separate array objects, so comparing them with == gives false.
    */
   public static final int[] c3 = new int[]{2130903791};
   /**
    * These two ids also occur inside O, b0, y1, b2, R2 and a5, each time at a different slot, so
    * the position used to read them depends on which array the TypedArray came from.
    */
   public static final int[] e3 = new int[]{2130903653, 2130903656};
   public static final int[] h3 = new int[]{16844159, 2130903553};
   /**
    * k3 is h3 with 16842804 placed in front, so 16844159 sits at slot 0 in h3 but slot 1 in k3; an
    * index from one is off by one for the other.
    */
   public static final int[] k3 = new int[]{16842804, 16844159, 2130903553};
   public static final int[] o3 = new int[]{16842964, 16842973, 16843039, 2130903284, 2130903344, 2130903375, 2130903377, 2130903379, 2130903380, 2130903381, 2130903382, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903395, 2130903398, 2130903601};
   public static final int[] K3 = new int[]{2130903372};
   public static final int[] M3 = new int[]{2130903115};
   public static final int[] O3 = new int[]{2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248};
   /**
    * Six entries, indices 0 through 5; one id in the lower range is followed by five in the higher
    * range.
    */
   public static final int[] Z3 = new int[]{16843039, 2130903072, 2130903082, 2130903098, 2130903284, 2130903596};
   public static final int[] g4 = new int[]{2130903791};
   public static final int[] i4 = new int[]{16842754, 16842994, 16843087};
   /**
    * Twenty-five entries: twenty-two consecutive ids from 2130903703 to 2130903724, then
    * 2130903726 to 2130903728 with 2130903725 absent, so after slot 21 the slot number no longer
    * equals the id minus 2130903703.
    */
   public static final int[] m4 = new int[]{2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903726, 2130903727, 2130903728};
   /**
    * Sixteen entries, valid indices 0 through 15; twelve lower-range ids come before four
    * higher-range ones.
    */
   public static final int[] M4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903329, 2130903337, 2130903729, 2130903756};
   /**
    * Fifty entries, valid indices 0 through 49, the largest array here and the only one long
    * enough for the indices 40 to 49 above. Its ids come mostly in consecutive runs, such as
    * 2130903125 through 2130903134 in slots 2 through 11.
    */
   public static final int[] a5 = new int[]{16842906, 16843088, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903288, 2130903289, 2130903290, 2130903291, 2130903292, 2130903293, 2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903346, 2130903347, 2130903348, 2130903349, 2130903353, 2130903354, 2130903355, 2130903356, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903653, 2130903656, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680};
   /**
    * Three entries, indices 0 through 2; slot 0 holds the same id that begins b0 and k3.
    */
   public static final int[] X5 = new int[]{16842804, 2130903294, 2130903295};

   /**
    * Private so that no instance is created; every member is static.
    */
   private R$styleable() {}
}
