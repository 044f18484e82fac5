// Single-image filters: AWB, Bin, the blur types, CLAHE and high pass.
#include <jni.h>
#include <opencv2/imgproc.hpp>
#include <cmath>
#include <vector>

using namespace cv;

#define JNI(fn) extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_##fn

namespace {

// Per-channel curves from table[768] = three 256-entry curves in R, G, B order; alpha is kept.
void applyTable(JNIEnv* env, jlong a, jintArray table, bool bgr)
{
    Mat& m = *(Mat*)a;
    int n = m.channels();
    if (m.empty() || m.depth() != CV_8U || env->GetArrayLength(table) < 768) return;
    jint* t = env->GetIntArrayElements(table, nullptr);
    Mat lut(1, 256, CV_8UC(n));
    for (int i = 0; i < 256; i++)
        for (int c = 0; c < n; c++)
            lut.ptr(0)[i * n + c] = c < 3 ? saturate_cast<uchar>(t[256 * (bgr && n >= 3 ? 2 - c : c) + i]) : i;
    env->ReleaseIntArrayElements(table, t, JNI_ABORT);
    LUT(m, lut, m);
}

// Averages the image with copies moved by xf(f) for f = 1/2, 1/4, ... (one pass per layer), which
// gives 2^layers copies spread evenly over the full transform xf(0..1).
template<class F> void multiPass(Mat& m, int layers, F xf)
{
    Mat w;
    for (int k = 1; k <= layers && !m.empty(); k++) {
        warpAffine(m, w, xf(std::ldexp(1.0, -k)), m.size(), INTER_LINEAR, BORDER_REPLICATE);
        addWeighted(m, .5, w, .5, 0, m);
    }
}

Point2f centre(const Mat& m) { return Point2f((m.cols - 1) / 2.f, (m.rows - 1) / 2.f); }

// CLAHE on the lightness (Lab L) or, with each, on every colour channel; alpha is kept.
void clahe(Mat& m, double clip, int grid, bool rgb, bool each)
{
    if (m.empty()) return;
    Ptr<CLAHE> c = createCLAHE(clip, Size(std::max(grid, 1), std::max(grid, 1)));
    std::vector<Mat> v;
    if (m.channels() == 1) {
        c->apply(m, m);
    } else if (each) {
        split(m, v);
        for (int i = 0; i < 3; i++) c->apply(v[i], v[i]);
        merge(v, m);
    } else {
        Mat lab, a;
        if (m.channels() == 4) extractChannel(m, a, 3);
        cvtColor(m, lab, rgb ? COLOR_RGB2Lab : COLOR_BGR2Lab);
        split(lab, v);
        c->apply(v[0], v[0]);
        merge(v, lab);
        cvtColor(lab, m, rgb ? COLOR_Lab2RGB : COLOR_Lab2BGR, m.channels());
        if (!a.empty()) insertChannel(a, m, 3);
    }
}

}

// Gray-world white balance: each colour channel is scaled so that its mean meets the mean of all three.
JNI(ImageFilterAWB_nativeApplyFilter)(JNIEnv*, jobject, jlong a)
{
    Mat& m = *(Mat*)a;
    if (m.empty() || m.channels() < 3) return;
    Scalar mu = mean(m), gain(1, 1, 1, 1);
    for (int c = 0; c < 3; c++)
        if (mu[c] >= 1) gain[c] = (mu[0] + mu[1] + mu[2]) / 3 / mu[c];
    multiply(m, gain, m);
}

// Still image: BGR, so table[0..255] (R) goes to channel 2.
JNI(ImageFilterBin_nativeApplyFilter)(JNIEnv* env, jobject, jlong a, jintArray table)
{
    applyTable(env, a, table, true);
}

// Live frame: RGB(A), table in channel order.
JNI(ImageFilterBin_nativeApplyFilterLive)(JNIEnv* env, jobject, jlong a, jintArray table)
{
    applyTable(env, a, table, false);
}

// Blurs work on any channel count; mode (live/still) and type (RGB/gray) need no special handling.
// The sign of samples flips the direction (front camera).
JNI(ImageFilterBlurTypes_zoomBlurLive)(JNIEnv*, jobject, jlong a, jint layers, jdouble level, jint samples, jint, jint)
{
    Mat& m = *(Mat*)a;
    double s = 1 + (samples < 0 ? -level : level);
    if (s > 0) multiPass(m, layers, [&](double f) { return getRotationMatrix2D(centre(m), 0, std::pow(s, f)); });
}

JNI(ImageFilterBlurTypes_linearBlurLive)(JNIEnv*, jobject, jlong a, jint layers, jfloat delta, jdouble angle, jint, jint)
{
    double r = angle * CV_PI / 180, dx = delta * std::cos(r), dy = delta * std::sin(r);
    multiPass(*(Mat*)a, layers, [&](double f) { return Mat(Matx23d(1, 0, dx * f, 0, 1, dy * f)); });
}

JNI(ImageFilterBlurTypes_radialBlurLive)(JNIEnv*, jobject, jlong a, jint layers, jdouble delta, jint samples, jint, jint)
{
    Mat& m = *(Mat*)a;
    double d = samples < 0 ? -delta : delta;
    multiPass(m, layers, [&](double f) { return getRotationMatrix2D(centre(m), d * f, 1); });
}

// Still: BGR, CLAHE on lightness.
JNI(ImageFilterClahe_nativeApplyFilter)(JNIEnv*, jobject, jlong a, jfloat clip, jint grid)
{
    clahe(*(Mat*)a, clip, grid, false, false);
}

// Live: gray or RGB; method 0 works on lightness, any other value on each channel.
JNI(ImageFilterClahe_nativeApplyFilterLive)(JNIEnv*, jobject, jlong a, jint clip, jint grid, jint method)
{
    clahe(*(Mat*)a, clip, grid, true, method != 0);
}

// Photoshop-style high pass: src - GaussianBlur(src, sigma = amount) + 128; alpha is kept.
JNI(ImageFilterHighPass_nativeApplyFilter)(JNIEnv*, jobject, jlong a, jint amount)
{
    Mat& m = *(Mat*)a;
    if (m.empty() || amount <= 0) return;
    Mat b, al;
    if (m.channels() == 4) extractChannel(m, al, 3);
    GaussianBlur(m, b, Size(), amount);
    addWeighted(m, 1, b, -1, 128, m);
    if (!al.empty()) insertChannel(al, m, 3);
}
