package dumbo7.utils;

import dumbo7.utils.base.BaseD7Turnos;

import java.util.Date;

public class D7Turnos extends BaseD7Turnos {
    public D7Turnos() {
    }

    public D7Turnos(String _turSisCod, Integer _turCod) {
        super(_turSisCod, _turCod);
    }

    public D7Turnos(String _turSisCod, Integer _turCod, Date _turHoraini, Date _turHorafin, Integer _turNumTecnicos, String _turEstado, Date _turFeciniVigencia, Date _turFecfinVigencia) {
        super(_turSisCod, _turCod, _turHoraini, _turHorafin, _turNumTecnicos, _turEstado, _turFeciniVigencia, _turFecfinVigencia);

    }

    /**
     * Duracion del turno en minutos.
     */
    public Integer getDuracion() {
        // Only the hour and minute of each Date count, read in the default time zone; seconds are
        // ignored. 08:30 to 15:00 gives 6*60 + (0-30) = 330. A shift that crosses midnight, such
        // as 22:00 to 06:00, ends on the next day and gives 480.
        int minutos;

        minutos = (this.getTurHorafin().getHours() - this.getTurHoraini().getHours()) * 60;
        minutos += this.getTurHorafin().getMinutes() - this.getTurHoraini().getMinutes();
        if (minutos < 0) {
            minutos += 24 * 60;
        }
        return new Integer(minutos);
    }

}
