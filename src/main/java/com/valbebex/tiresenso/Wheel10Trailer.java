/*
 * Configures the shared tyre position screen for a twelve-position vehicle: two front, eight on
 * two rear axles and two spares, all passed to WheelLayout as parallel arrays.
 */
package com.valbebex.tiresenso;

/** 10-wheel trailer truck: front singles and two dual rear axles. */
public class Wheel10Trailer extends WheelLayout {
    public Wheel10Trailer() {
        // The three arrays are read by index, so the code, button and star at the same index
        // belong together; moving an entry in one array without the others would save readings
        // under the wrong position.
        super(R.layout.activity_wheel10_trailer, R.id.txtvehno10wt,
                new String[] {
                        "CF", "DF", "CR1O", "CR1I", "DR1I", "DR1O", "CR2O", "CR2I", "DR2I", "DR2O", "SP1",
                        "SP2"
                },
                new int[] {
                        R.id.posCF, R.id.posDF, R.id.posCR1O, R.id.posCR1I, R.id.posDR1I, R.id.posDR1O,
                        R.id.posCR2O, R.id.posCR2I, R.id.posDR2I, R.id.posDR2O, R.id.posSP1, R.id.posSP2
                },
                new int[] {
                        R.id.starCF, R.id.starDF, R.id.starCR1O, R.id.starCR1I, R.id.starDR1I,
                        R.id.starDR1O, R.id.starCR2O, R.id.starCR2I, R.id.starDR2I, R.id.starDR2O,
                        R.id.starSP1, R.id.starSP2
                });
    }
}
