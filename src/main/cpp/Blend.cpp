// Two-layer blending: the channel blend modes, CombineLayers and Glow.
#include <jni.h>
#include <opencv2/imgproc.hpp>
#include <cmath>
#include <vector>

using namespace cv;

namespace {

enum Mode { Normal, Multiply, Screen, Overlay, HardLight, SoftLight, ColorBurn, ColorDodge, LinearBurn, LinearDodge,
            VividLight, LinearLight, PinLight, HardMix, Darken, Lighten, Difference, Exclusion, Subtract, Divide, ModeCount };

float burn(float a, float b) { return b <= 0 ? 0 : 1 - (1 - a) / b; }
float dodge(float a, float b) { return b >= 1 ? 1 : a / (1 - b); }

// f(a, b) with a = base (photo) and b = blend layer, both in 0..1.
float mix(int m, float a, float b)
{
    switch (m) {
    case Multiply: return a * b;
    case Screen: return 1 - (1 - a) * (1 - b);
    case Overlay: return a < .5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b);
    case HardLight: return b < .5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b);
    case SoftLight: return b < .5f ? 2 * a * b + a * a * (1 - 2 * b) : 2 * a * (1 - b) + std::sqrt(a) * (2 * b - 1);
    case ColorBurn: return burn(a, b);
    case ColorDodge: return dodge(a, b);
    case LinearBurn: return a + b - 1;
    case LinearDodge: return a + b;
    case VividLight: return b < .5f ? burn(a, 2 * b) : dodge(a, 2 * b - 1);
    case LinearLight: return a + 2 * b - 1;
    case PinLight: return b < .5f ? std::min(a, 2 * b) : std::max(a, 2 * b - 1);
    case HardMix: return a + b > .999f;
    case Darken: return std::min(a, b);
    case Lighten: return std::max(a, b);
    case Difference: return std::fabs(a - b);
    case Exclusion: return a + b - 2 * a * b;
    case Subtract: return a - b;
    case Divide: return b <= 0 ? 1 : a / b;
    }
    return b;
}

// In place on s (8-bit, 1/3/4 channels, alpha kept): s += (f(s, b) - s) * blendAlpha * opacity / 100.
// b is resized to s if needed; its alpha (4 or 2 channels) is the per-pixel mask.
void blendInto(Mat& s, Mat b, int mode, int opacity)
{
    if (s.empty() || b.empty() || s.depth() != CV_8U || b.depth() != CV_8U) return;
    if (b.size() != s.size()) resize(b, b, s.size());
    std::vector<uchar> t(65536);
    for (int i = 0; i < 256; i++)
        for (int j = 0; j < 256; j++)
            t[i * 256 + j] = saturate_cast<uchar>(std::min(1.f, std::max(0.f, mix(mode, i / 255.f, j / 255.f))) * 255);
    float o = std::min(std::max(opacity, 0), 100) / 100.f;
    int sn = s.channels(), bn = b.channels(), cn = sn >= 3 ? 3 : 1, an = bn == 4 ? 3 : bn == 2 ? 1 : -1;
    for (int y = 0; y < s.rows; y++) {
        uchar* p = s.ptr(y);
        const uchar* q = b.ptr(y);
        for (int x = 0; x < s.cols; x++, p += sn, q += bn) {
            float w = an < 0 ? o : o * q[an] / 255;
            for (int c = 0; c < cn; c++)
                p[c] = saturate_cast<uchar>(p[c] + (t[p[c] * 256 + q[bn >= 3 ? c : 0]] - p[c]) * w);
        }
    }
}

}

#define JNI(cls, fn) extern "C" JNIEXPORT void JNICALL Java_##cls##_##fn
#define BLEND(M) JNI(droid_geometrycam_filters_edit_channelblend_ImageFilter##M, nativeApplyFilter) \
    (JNIEnv*, jobject, jlong s, jlong b, jint o) { blendInto(*(Mat*)s, *(Mat*)b, M, o); }

BLEND(Normal) BLEND(Multiply) BLEND(Screen) BLEND(Overlay) BLEND(HardLight) BLEND(SoftLight) BLEND(ColorBurn)
BLEND(ColorDodge) BLEND(LinearBurn) BLEND(LinearDodge) BLEND(VividLight) BLEND(LinearLight) BLEND(PinLight)
BLEND(HardMix) BLEND(Darken) BLEND(Lighten) BLEND(Difference) BLEND(Exclusion) BLEND(Subtract) BLEND(Divide)

// Live camera variants: frame (RGB/RGBA) and a 3-channel RGB blend image of the same size.
JNI(droid_geometrycam_filters_edit_channelblend_ImageFilterDarken, nativeApplyFilterFast)(JNIEnv*, jobject, jlong s, jlong b, jint o)
{
    blendInto(*(Mat*)s, *(Mat*)b, Darken, o);
}

JNI(droid_geometrycam_filters_edit_channelblend_ImageFilterDarken, nativeApplyFilterLive)(JNIEnv*, jobject, jlong s, jlong b, jint o)
{
    blendInto(*(Mat*)s, *(Mat*)b, Darken, o);
}

// RGBA base, BGR(A) overlay: the overlay is fitted to the base, shifted right by alignX pixels and
// blended with mode curveType (Mode order above; out of range = Normal).
JNI(com_ralveno_filters_edit_ImageFilterCombineLayers, nativeApplyFilter)(JNIEnv*, jobject, jlong a, jlong b, jint alignX, jint curve)
{
    Mat& base = *(Mat*)a;
    Mat& src = *(Mat*)b;
    Mat ov = src;
    int w = base.cols - std::abs(alignX);
    if (base.empty() || ov.empty() || w <= 0) return;
    if (ov.channels() >= 3 && base.channels() >= 3) { ov = Mat(); cvtColor(src, ov, src.channels() == 4 ? COLOR_BGRA2RGBA : COLOR_BGR2RGB); }
    if (ov.size() != base.size()) resize(ov, ov, base.size());
    int x = std::max((int)alignX, 0);
    Mat roi = base.colRange(x, x + w);
    blendInto(roi, ov.colRange(x - alignX, x - alignX + w), curve >= 0 && curve < ModeCount ? curve : Normal, 100);
}

// Screens a blurred copy over the frame; level 0..100 sets both the blur size and the strength.
JNI(com_ralveno_filters_edit_ImageFilterGlow, nativeApplyFilterLive)(JNIEnv*, jobject, jlong a, jint level)
{
    Mat& m = *(Mat*)a;
    int k = std::min(std::max((int)level, 0), 100);
    if (m.empty() || !k) return;
    Mat s;
    resize(m, s, Size(std::max(m.cols / 4, 1), std::max(m.rows / 4, 1)), 0, 0, INTER_AREA);
    GaussianBlur(s, s, Size(), 1 + k * std::min(s.cols, s.rows) / 1000.0);
    resize(s, s, m.size());
    blendInto(m, s, Screen, k);
}
