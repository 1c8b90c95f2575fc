// Stand-in for the ad SDK's banner loader: the placeholder banner needs no loading.
package e.w;

public class AdLoader {
}
