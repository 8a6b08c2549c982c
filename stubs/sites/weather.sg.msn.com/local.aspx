<!DOCTYPE html>
<html>
<head><title>Sydney weather (sample page for the web stand-in)</title></head>
<body>
<table>
<tr><td>04:00</td><td>18&deg;C</td></tr>
<tr><td>05:00</td><td>19&deg;C</td></tr>
<tr><td>06:00</td><td>20&deg;C</td></tr>
<tr><td>07:00</td><td>21&deg;C</td></tr>
<tr><td>08:00</td><td>22&deg;C</td></tr>
<tr><td>09:00</td><td>23&deg;C</td></tr>
<tr><td>10:00</td><td>24&deg;C</td></tr>
<tr><td>11:00</td><td>18&deg;C</td></tr>
<tr><td>12:00</td><td>19&deg;C</td></tr>
<tr><td>13:00</td><td>20&deg;C</td></tr>
<tr><td>14:00</td><td>21&deg;C</td></tr>
<tr><td>15:00</td><td>22&deg;C</td></tr>
<tr><td>16:00</td><td>23&deg;C</td></tr>
<tr><td>17:00</td><td>24&deg;C</td></tr>
<tr><td>18:00</td><td>18&deg;C</td></tr>
<tr><td>19:00</td><td>19&deg;C</td></tr>
<tr><td>20:00</td><td>20&deg;C</td></tr>
<tr><td>21:00</td><td>21&deg;C</td></tr>
<tr><td>22:00</td><td>22&deg;C</td></tr>
<tr><td>23:00</td><td>23&deg;C</td></tr>
<tr><td><a href="/maps.aspx">Weather maps</a> <img alt="Weather Map" src="http://weather.sg.msn.com/images/maps/australia.jpg"></td></tr>
</table>
</body>
</html>
